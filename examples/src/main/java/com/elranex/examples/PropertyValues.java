package com.elranex.examples;

import com.elranex.sdk.server.PropertyInfo;
import com.elranex.sdk.server.ServerSupport;

/**
 * Sets what the user typed on a plug-in's property, as the client program does.
 */
class PropertyValues {

    static void set(ServerSupport serverSupport, String name, String value) {
        for (PropertyInfo info : serverSupport.getConfigProperties()) {
            if (info.getName().equals(name)) {
                info.setValue(value);
            }
        }
        for (PropertyInfo info : serverSupport.getLogonProperties()) {
            if (info.getName().equals(name)) {
                info.setValue(value);
            }
        }
    }
}

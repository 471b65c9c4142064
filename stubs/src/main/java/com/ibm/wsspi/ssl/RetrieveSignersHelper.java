/*
 * STAND-IN, not WebSphere's class: WebSphere's client runtime is not served by any registry.
 * It has only what WebSphereServerSupport calls, and retrieves no certificate: it reports the
 * retrieval it was asked for.
 */
package com.ibm.wsspi.ssl;

public class RetrieveSignersHelper {

    private static final RetrieveSignersHelper INSTANCE = new RetrieveSignersHelper();

    public static RetrieveSignersHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param args the trust store to read, the trust store to write, then options
     */
    public void callRetrieveSigners(String[] args) {
        System.out.println("RetrieveSignersHelper stand-in: retrieveSigners " + String.join(" ", args));
    }
}

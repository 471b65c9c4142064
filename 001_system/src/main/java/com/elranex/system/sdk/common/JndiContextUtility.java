package com.elranex.system.sdk.common;

import java.security.AccessController;
import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * What the client code learns of the TomEE webtop it may run in: the webtop runs a request as the
 * JAAS Subject of its logged-in user, with the password among the Subject's private credentials.
 */
public class JndiContextUtility {

    /**
     * @return whether this JVM is the TomEE webtop's server (Tomcat sets catalina.base)
     */
    public static boolean isInTomEEWebtop() {
        return System.getProperty("catalina.base") != null;
    }

    /**
     * @return the name of the webtop's logged-in user, or null when none
     */
    public static String getUserName() {
        Subject subject = currentSubject();
        if (subject == null) {
            return null;
        }
        Iterator<Principal> principals = subject.getPrincipals().iterator();
        return principals.hasNext() ? principals.next().getName() : null;
    }

    /**
     * @return the logged-in user's password, or null when none
     */
    public static String getPassword() {
        Subject subject = currentSubject();
        if (subject == null) {
            return null;
        }
        for (Object credential : subject.getPrivateCredentials()) {
            if (credential instanceof char[]) {
                return new String((char[]) credential);
            }
            if (credential instanceof String) {
                return (String) credential;
            }
        }
        return null;
    }

    @SuppressWarnings("removal")
    private static Subject currentSubject() {
        return Subject.getSubject(AccessController.getContext());
    }
}

// Stand-in for the server product's SDDataManager: the install's root folder is the server.home system property.
package com.adventnet.servicedesk.server.utils;

public class SDDataManager {

    private static final SDDataManager INSTANCE = new SDDataManager();

    public static SDDataManager getInstance() {
        return INSTANCE;
    }

    public String getRootDir() {
        return System.getProperty("server.home");
    }
}

// Stand-in for the server product's PersistenceInitializer: the database parameters file under server.home.
package com.adventnet.persistence;

import com.adventnet.servicedesk.server.utils.SDDataManager;

import java.io.File;

public class PersistenceInitializer {

    public static String getDBParamsFilePath() {
        return SDDataManager.getInstance().getRootDir() + File.separator + "conf" + File.separator + "database_params.conf";
    }
}

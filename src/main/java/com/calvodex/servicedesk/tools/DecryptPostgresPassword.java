/*
 * Prints the decrypted database password of the default user of a bundled Postgres server. main
 * first runs the license setup through Wield, which sets the shared static isSCP flag, then loads
 * the database parameter file into the shared static dbProps. Only when customer-config.xml turns
 * on the bundled server and the username is a default one does displayDbUserPassword decrypt the
 * stored password with AES-256, and the process then ends with System.exit.
 */
package com.calvodex.servicedesk.tools;

import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.persistence.PersistenceInitializer;
import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.tools.prevalent.Wield;
import com.zoho.framework.utils.crypto.EnDecryptAES256Impl;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DecryptPostgresPassword {

    /**
     * Root directory taken from SDDataManager; Wield uses it both as the product path and, with
     * conf appended, as its search path.
     */
    private String serverPath = null;
    private static final PrintStream OUT = System.out;
    private static Properties dbProps = new Properties();
    /**
     * Written only by initWield, so initWield must run before main's check; it decides whether
     * scpadmin counts as a default user and which name the refusal message shows.
     */
    private static boolean isSCP = false;

    public DecryptPostgresPassword() {
        this.serverPath = SDDataManager.getInstance().getRootDir();
    }

    public void initWield() {
        try {
            Wield wield = Wield.getInstance();
            wield.setLocale("en", "US");
            wield.setBundleName("license");
            wield.setSearchPath(this.serverPath + File.separator + "conf");
            wield.validateInvoke("License Agreement", this.serverPath, false, "lib", true);
            // True only for an exact match on the product name; an exception thrown earlier in the
            // block leaves the flag false.
            isSCP = "AdventNet CalvoDex SupportCenter Plus".equals(wield.getProductName());
        } catch (Exception e) {
            e.printStackTrace();
            OUT.println(e.getMessage());
        }
    }

    public static void main(String args[]) {
        // initWield catches its own exceptions, so a failed license setup still lets main go on
        // with isSCP false.
        new DecryptPostgresPassword().initWield();
        try {
            OUT.println("\n************************************************************");
            OUT.println(" Decrypt the database password for db user");
            OUT.println("************************************************************");
            String filePath = PersistenceInitializer.getDBParamsFilePath();
            try (InputStream in = Files.newInputStream(Paths.get(filePath))) {
                dbProps.load(in);
            }
            String username = dbProps.getProperty("username");
            // Example: sdpadmin with StartDBServer set to true gets its password printed; scpadmin
            // passes only when isSCP is true; any other user, or a server that isn't bundled, gets
            // the message instead.
            if (isBundledPG() && ("sdpadmin".equals(username) || (isSCP && "scpadmin".equals(username)))) {
                displayDbUserPassword(username);
            } else {
                OUT.println("This operation is only supported in bundled postgres for default user (" + (isSCP ? "scpadmin" : "sdpadmin") + ") alone.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            OUT.println(e.getMessage());
        } finally {
            // Exit status is 0 even after a caught exception, so the status does not tell a
            // failure apart.
            System.exit(0);
        }
    }

    static void handleOperation() {

    }

    private static void displayPostgresPassword() {

    }

    static void displayDbUserPassword(String username) {
        try {
            OUT.println("\nFetching password for " + username + "...");
            // Reads the password entry from dbProps, which main must already have loaded; a
            // decryption failure is caught and reported with the username.
            String encryptedPassword = dbProps.getProperty("password");
            String password = new EnDecryptAES256Impl().decrypt(encryptedPassword);
            OUT.println("\nPostgres user password for " + username + ": " + password + "\n");
        } catch (Exception e) {
            OUT.println("Error while fetching password for " + username);
            e.printStackTrace(OUT);
        }
    }

    private static String getPasswordProperty(String username) {
        String propertyName = null;
        switch (username){
            case "rodatasource":
                propertyName = "rodatasource.password";
                break;
            default:
                propertyName = "password";
        }
        return propertyName;
    }

    /**
     * The file path comes from the server.home system property. A missing file, a parse error or
     * no StartDBServer element all give false.
     */
    public static boolean isBundledPG() {
        String dbConfigFile = null;
        Element element;
        boolean isBundled = false;
        try {
            dbConfigFile = System.getProperty("server.home") + File.separator + "conf" + File.separator + "customer-config.xml";
            DocumentBuilder docBuilder = SecurityUtil.getDocumentBuilder();
            Document doc = docBuilder.parse(dbConfigFile);
            NodeList configurations = doc.getElementsByTagName("configuration");
            for (int i = 0; i < configurations.getLength(); ++i) {
                element = (Element) configurations.item(i);
                if (element.getAttribute("name").equals("StartDBServer")) {
                    if ("true".equals(element.getAttribute("value"))) {
                        isBundled = true;
                    }
                    // Stops at the first StartDBServer element, so any later element with that
                    // name is ignored, whatever its value.
                    break;
                }
            }
        } catch (Exception e) {
            OUT.println("Exception in isBundledPG" + e);
            e.printStackTrace();
        }
        return isBundled;
    }

}

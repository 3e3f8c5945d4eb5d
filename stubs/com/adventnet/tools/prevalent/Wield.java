// Stand-in for the licence library: it holds no licence and refuses every validation.
package com.adventnet.tools.prevalent;

public class Wield {

    private static final Wield INSTANCE = new Wield();

    public static Wield getInstance() {
        return INSTANCE;
    }

    public void setLocale(String language, String country) {
    }

    public void setBundleName(String bundleName) {
    }

    public void setSearchPath(String searchPath) {
    }

    public void validateInvoke(String title, String home, boolean show, String dir, boolean exit) throws Exception {
        throw new Exception("The licence is not valid: this stand-in holds no licence.");
    }

    public String getProductName() {
        return null;
    }
}

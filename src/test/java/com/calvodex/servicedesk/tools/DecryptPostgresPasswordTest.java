/*
 * Tests DecryptPostgresPassword by building a throwaway install folder with
 * conf/customer-config.xml and conf/database_params.conf, then running the tool with server.home
 * pointing at that folder. Three tests run it in a child JVM and check its combined output. The
 * last test sets server.home in this JVM and calls isBundledPG directly.
 */
package com.calvodex.servicedesk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DecryptPostgresPasswordTest {

    // Encrypted for the stand-in crypto class; the plain text is "Sdp@Sample2026".
    private static final String ENCRYPTED = "fcJ2yqLpMt+0hizKlc0pi1U1aLFQLlc1iSweqwsydrA=";
    /**
     * Checked as a substring of the output, so the tool may print other text around it.
     */
    private static final String REFUSAL = "only supported in bundled postgres for default user (sdpadmin) alone.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The given configuration elements go inside the customer-config root. The user name and
     * password go into the params file as key=value lines.
     */
    private File install(String configurations, String username, String password) throws Exception {
        File home = tmp.newFolder();
        Path conf = Files.createDirectory(home.toPath().resolve("conf"));
        Files.writeString(conf.resolve("customer-config.xml"), "<customer-config>" + configurations + "</customer-config>");
        Files.writeString(conf.resolve("database_params.conf"), "username=" + username + "\npassword=" + password + "\n");
        return home;
    }

    private static String startDB(String value) {
        return "<configuration name=\"StartDBServer\" value=\"" + value + "\"/>";
    }

    /**
     * The child JVM uses this JVM's java binary and class path, and stderr is merged into stdout
     * so error messages are captured too. Output is read in full before waitFor, so the child
     * cannot stall on a full pipe. Exit code 0 is required even for refusals and errors.
     */
    private String run(File home) throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dserver.home=" + home,
                "-cp", System.getProperty("java.class.path"), DecryptPostgresPassword.class.getName())
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor());
        return output;
    }

    @Test
    public void showsThePasswordOfSdpadminOnABundledInstall() throws Exception {
        String output = run(install(startDB("true"), "sdpadmin", ENCRYPTED));
        assertTrue(output, output.contains("Postgres user password for sdpadmin: Sdp@Sample2026"));
    }

    @Test
    public void refusesWithoutBundledDatabaseOrForAnotherUser() throws Exception {
        // The first home disables the bundled server, and the second names another user; each must
        // give the refusal and no plain text.
        for (File home : new File[] {install(startDB("false"), "sdpadmin", ENCRYPTED),
                install(startDB("true"), "scpadmin", ENCRYPTED)}) {
            String output = run(home);
            assertTrue(output, output.contains(REFUSAL));
            assertFalse(output, output.contains("Sdp@Sample2026"));
        }
    }

    @Test
    public void reportsAPasswordThatDoesNotDecrypt() throws Exception {
        // The 44-character Base64 value decodes to 32 bytes. Without its first 4 characters it
        // decodes to 29, which leaves 13 bytes after the 16-byte IV, not a whole AES block, so
        // decryption fails.
        String output = run(install(startDB("true"), "sdpadmin", ENCRYPTED.substring(4)));
        assertTrue(output, output.contains("Error while fetching password for sdpadmin"));
        assertFalse(output, output.contains("Postgres user password"));
    }

    @Test
    public void isBundledPGReadsOnlyTheFirstStartDBServer() throws Exception {
        // A home with no conf folder must count as not bundled rather than fail. This property
        // stays set for later tests.
        System.setProperty("server.home", tmp.getRoot() + "/missing");
        assertFalse(DecryptPostgresPassword.isBundledPG());
        // The first entry says false and the second says true, so false proves only the first is
        // read.
        System.setProperty("server.home", install(startDB("false") + startDB("true"), "sdpadmin", ENCRYPTED).getPath());
        assertFalse(DecryptPostgresPassword.isBundledPG());
    }
}

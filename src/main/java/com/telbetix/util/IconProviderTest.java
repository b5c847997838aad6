/*
 * Hand-run checks of IconProvider.getURL. Each method reads one row of objs as type, parameter and
 * code, calls getURL on a new provider, prints the path and checks that it ends with the expected
 * icon path. The checks use the assert keyword, so they fail only when the JVM runs with
 * assertions enabled. An IOException is logged at SEVERE, not rethrown.
 */
package com.telbetix.util;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IconProviderTest {

    /**
     * Each row holds type, parameter and code; row 3 has a null parameter, and rows 0, 1, 4 and 5
     * have an empty one.
     */
    private static final String[][] objs = {
        {"", "", ""},
        {"AR", "", ""},
        {"AR", "ART", "ART11"},
        {"BA", null, "Bipop_Carire"},
        {"OG", "", "CNCLI"},
        {"OG", "", "CN"}
    };

    /**
     * Test of getURL method, of class IconProvider.
     */
    public void testGetIcon1() {
        System.out.println("getIcon_1");
        String tipo = objs[0][0];
        String parametro = objs[0][1];
        String codice = objs[0][2];
        IconProvider instance = new IconProvider();
        // With all three fields empty, the expected result is the top-level default icon.
        String expected = "/LOOCUP_ICO/default.png";
        URL result = null;
        try {
            result = instance.getURL(tipo, parametro, codice);
            // Here the assert comes before the print, so a failing assertion stops the test before
            // the path is shown.
            assert result.getPath().endsWith(expected);
            System.out.println(result.getPath());
        } catch (IOException ex) {
            Logger.getLogger(IconProviderTest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void testGetIcon2() {
        System.out.println("getIcon_2");
        String tipo = objs[1][0];
        String parametro = objs[1][1];
        String codice = objs[1][2];
        IconProvider instance = new IconProvider();
        // A type alone, with empty parameter and code, is expected to fall back to the default
        // icon in that type's folder.
        String expected = "/LOOCUP_ICO/AR/default.png";
        URL result = null;
        try {
            result = instance.getURL(tipo, parametro, codice);
            System.out.println(result.getPath());
            assert result.getPath().endsWith(expected);
        } catch (IOException ex) {
            Logger.getLogger(IconProviderTest.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void testGetIcon3() {
        System.out.println("getIcon_3");
        String tipo = objs[2][0];
        String parametro = objs[2][1];
        String codice = objs[2][2];
        IconProvider instance = new IconProvider();
        // Type AR, parameter ART and code ART11 are expected to give the default icon in AR/ART,
        // not a file named after the code.
        String expected = "/LOOCUP_ICO/AR/ART/default.png";
        URL result = null;
        try {
            result = instance.getURL(tipo, parametro, codice);
            System.out.println(result.getPath());
            assert result.getPath().endsWith(expected);
        } catch (IOException ex) {
            Logger.getLogger(IconProviderTest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void testGetIcon4() {
        System.out.println("getIcon_4");
        String tipo = objs[3][0];
        String parametro = objs[3][1];
        String codice = objs[3][2];
        IconProvider instance = new IconProvider();
        // A null parameter with code Bipop_Carire is still expected to give only the BA folder's
        // default.
        String expected = "/LOOCUP_ICO/BA/default.png";
        URL result = null;
        try {
            result = instance.getURL(tipo, parametro, codice);
            System.out.println(result.getPath());
            assert result.getPath().endsWith(expected);
        } catch (IOException ex) {
            Logger.getLogger(IconProviderTest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void testGetIcon5() {
        System.out.println("getIcon_5");
        String tipo = objs[4][0];
        String parametro = objs[4][1];
        String codice = objs[4][2];
        IconProvider instance = new IconProvider();
        // Type OG with code CNCLI is expected to give CN/CLI, built from the code, and OG does not
        // appear in the path.
        String expected = "/LOOCUP_ICO/CN/CLI/default.png";
        URL result = null;
        try {
            result = instance.getURL(tipo, parametro, codice);
            System.out.println(result.getPath());
            assert result.getPath().endsWith(expected);
        } catch (IOException ex) {
            Logger.getLogger(IconProviderTest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void testGetIcon6() {
        System.out.println("getIcon_6");
        String tipo = objs[5][0];
        String parametro = objs[5][1];
        String codice = objs[5][2];
        IconProvider instance = new IconProvider();
        // Code CN alone is expected to give the CN folder's default, with no subfolder.
        String expected = "/LOOCUP_ICO/CN/default.png";
        URL result = null;
        try {
            result = instance.getURL(tipo, parametro, codice);
            System.out.println(result.getPath());
            assert result.getPath().endsWith(expected);
        } catch (IOException ex) {
            Logger.getLogger(IconProviderTest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}

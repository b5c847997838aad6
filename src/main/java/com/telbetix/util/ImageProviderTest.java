/*
 * Hand-run checks of ImageProvider.getURL. Each method reads one objs row as type, parameter and
 * code, calls getURL, checks that the path is not null, prints it and checks its ending. The
 * checks use the assert keyword, so they run only with assertions enabled. An IOException is
 * logged rather than rethrown.
 */
package com.telbetix.util;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ImageProviderTest {

    /**
     * Rows of type, parameter and code; row 1 has a null parameter.
     */
    private static final String[][] objs = {
        {"", "", ""},
        {"AR", null, "02"},
        {"CN", "COL", "03"},
        {"J1", "VER", "PIPPO"}
    };

    /**
     * Test of getURL method, of class ImageProvider.
     */
    public void testGetIcon1() {
        System.out.println("getIcon_1");
        String tipo = objs[0][0];
        String parametro = objs[0][1];
        String codice = objs[0][2];
        ImageProvider instance = new ImageProvider();
        // An all-empty row is expected to give default.jpg directly under LOOCUP_IMG.
        String expected = "../LoocupImages/LOOCUP_IMG/default.jpg";
        URL result = null;
        try {
            result = instance.getURL(tipo, parametro, codice);
            assert result.getPath() != null;
            System.out.println(result.getPath());
            assert result.getPath().endsWith(expected);
        } catch (IOException ex) {
            Logger.getLogger(ImageProviderTest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void testGetIcon2() {
        System.out.println("getIcon_2");
        String tipo = objs[1][0];
        String parametro = objs[1][1];
        String codice = objs[1][2];
        ImageProvider instance = new ImageProvider();
        // With a null parameter the expected path skips that level and names the file after the
        // code, giving AR/02.jpg.
        String expected =  "../LoocupImages/LOOCUP_IMG/AR/02.jpg";
        URL result = null;
        try {
            result = instance.getURL(tipo, parametro, codice);
            assert result.getPath() != null;
            System.out.println(result.getPath());
            assert result.getPath().endsWith(expected);
        } catch (IOException ex) {
            Logger.getLogger(ImageProviderTest.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void testGetIcon3() {
        System.out.println("getIcon_3");
        String tipo = objs[2][0];
        String parametro = objs[2][1];
        String codice = objs[2][2];
        ImageProvider instance = new ImageProvider();
        // With a parameter the expected path is type/parameter/code, and this row expects an
        // upper-case JPG extension, unlike the others.
        String expected = "../LoocupImages/LOOCUP_IMG/CN/COL/03.JPG";
        URL result = null;
        try {
            result = instance.getURL(tipo, parametro, codice);
            assert result.getPath() != null;
            System.out.println(result.getPath());
            assert result.getPath().endsWith(expected);
        } catch (IOException ex) {
            Logger.getLogger(ImageProviderTest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void testGetIcon4() {
        System.out.println("getIcon_4");
        String tipo = objs[3][0];
        String parametro = objs[3][1];
        String codice = objs[3][2];
        ImageProvider instance = new ImageProvider();
        // Code PIPPO is expected to fall back to default.jpg inside J1/VER.
        String expected = "../LoocupImages/LOOCUP_IMG/J1/VER/default.jpg";
        URL result = null;
        try {
            result = instance.getURL(tipo, parametro, codice);
            assert result.getPath() != null;
            System.out.println(result.getPath());
            assert result.getPath().endsWith(expected);
        } catch (IOException ex) {
            Logger.getLogger(ImageProviderTest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}

/*
 * Wraps a java.util.zip.ZipFile that is opened at construction. Callers can test for, count, list
 * and extract entries, either to a file on disk or into a String. The name-based methods look
 * entries up through getEntry, which turns a missing entry into FileNotFoundException, then
 * delegate to the ZipEntry overloads. The ZipFile stays open until close is called.
 */
package com.misarel.android;

import android.util.Log;

import com.misarel.android.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {

    ZipFile zf;

    public ZipExtractor(String zipFileName) throws IOException {

        zf = new ZipFile( new File(zipFileName) );
    }

    public ZipExtractor(File zipFile) throws IOException {

        zf = new ZipFile( zipFile );
    }

    public int size() {

        return zf.size();
    }

    public boolean exists( String name ) {

        ZipEntry ze = zf.getEntry(name);

        return (ze != null);
    }

    private ZipEntry getEntry( String name ) throws FileNotFoundException {

        ZipEntry ze = zf.getEntry(name);
        if (ze == null) throw new FileNotFoundException("Entry "+ name +" not found in "+ zf.getName());

        return ze;
    }

    public Enumeration<? extends ZipEntry> entries() {

        return zf.entries();
    }

    /**
     * Streams the entry in 4096-byte chunks into fileName plus ".tmp", forces it to storage and
     * closes it. Only then does it rename the file to fileName through FileUtils.ensureRename.
     */
    public void extractFile( ZipEntry ze, String fileName ) throws IOException {

        byte[] buf = new byte[ 4096 ];

        InputStream is = zf.getInputStream(ze);
        File f = new File(fileName+".tmp");

        FileOutputStream fos = new FileOutputStream( f );
        try {
            // read returns -1 only at the end of the entry, so a zero-byte read writes nothing and
            // the loop continues.
            for (int read = is.read( buf ); read >= 0; read = is.read( buf )) {
                fos.write( buf, 0, read );
            }

            // Syncing before the rename puts the copied bytes on the device before the final name
            // refers to them.
            fos.getFD().sync();
            fos.close();
            // Nulling fos marks it as already closed, so the finally block does not close it a
            // second time.
            fos = null;
            FileUtils.ensureRename(f, new File(fileName));
        } finally {
            // Close failures are only logged, so they do not replace an exception thrown by the
            // copy.
            try {
                is.close();
                if (fos != null) fos.close();
            } catch (Exception e) {
                Log.e("ZipExtractor", e.getMessage(), e);
            }
        }
    }

    public void extractFile(String zipEntry, String outputFile) throws IOException {

        ZipEntry ze = getEntry(zipEntry);
        extractFile(ze, outputFile);
    }

    String extractFileToString( ZipEntry ze ) throws IOException {

        byte[] buf = new byte[ 4096 ];
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        InputStream is = zf.getInputStream(ze);
        try {
            for (int read = is.read( buf ); read >= 0; read = is.read( buf )) {
                result.write(buf, 0, read);
            }
            // The bytes are decoded with the platform default charset.
            return new String(result.toByteArray());
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                Log.e("ZipExtractor", e.getMessage(), e);
            }
        }
    }

    public String extractFileToString( String zipEntry ) throws IOException {

        ZipEntry ze = getEntry(zipEntry);
        return extractFileToString(ze);
    }

    public void close() throws IOException {
        zf.close();
    }
}

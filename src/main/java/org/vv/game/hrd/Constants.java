/*
 * Holds the FileProvider authority used to build content URIs for camera images.
 */
package org.vv.game.hrd;

public class Constants {

    public static final String FILE_CONTENT_FILEPROVIDER = "com.thjhsoft.game.hrd.fileProvider";

}

package stubserver;

/**
 * One file part of a multipart/form-data request, kept in memory.
 */
public class Upload {
    /** The form field name, e.g. "File". */
    public final String name;
    /** The file name the client sent. */
    public final String fileName;
    public final String contentType;
    public final byte[] bytes;

    public Upload(String name, String fileName, String contentType, byte[] bytes) {
        this.name = name;
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}

// Stand-in for top.zibin.luban.OnCompressListener (Luban image compression), which no registry
// serves. The callbacks of one compression, all called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /** Before the compression starts. */
    void onStart();

    /** With the compressed JPEG file. */
    void onSuccess(File file);

    /** When the image cannot be read or written. */
    void onError(Throwable e);
}

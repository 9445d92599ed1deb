/*
 * Serializable holder of one file path, kept as a public field.
 */
package hongbao.app.bean;

import java.io.Serializable;

public class VideoEntity implements Serializable {

    public String filePath;
}

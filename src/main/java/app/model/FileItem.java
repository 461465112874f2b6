package app.model;

/** One favourite file, kept by its path. */
public class FileItem {
    private String path;

    public FileItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

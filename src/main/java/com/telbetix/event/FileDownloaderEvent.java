/*
 * Mutable bean carrying a file name, a class name and the file's location, read and written only
 * through getters and setters.
 */
package com.telbetix.event;

public class FileDownloaderEvent {
  public enum FileLocation {
    webup, smeupprovider
  }

  private String fileName;
  private String telbetixClass;
  private FileLocation fileLocation;

  public String getFileName() {
    return fileName;
  }
  public String getTelbetixClass() {
    return telbetixClass;
  }
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
  public void setTelbetixClass(String telbetixClass) {
    this.telbetixClass = telbetixClass;
  }

  public FileLocation getFileLocation() {
    // A location never set, or set to null, reads as smeupprovider, so this getter never returns
    // null and webup must be set explicitly.
    if(fileLocation==null) {
      return FileLocation.smeupprovider;
    }
    return fileLocation;
  }
  public void setFileLocation(FileLocation fileLocation) {
    this.fileLocation = fileLocation;
  }

}

/*
 * Describes one group of images to upload, with a title, a category and a file id, and optionally
 * a file. With needTitleByOrder set, each image's title gets a 1-based position number added.
 */
package com.dorrarex.model;

import java.io.File;

/**
 * 
 * <h3>AttachmentApply.java</h3>
 * <p>
 * 图片集
 *
 *
 */
public class AttachmentApply {

   /**
    * Read and written through getLoanId and setLoanId.
    */
   private String fileId;
   private String categoryType;
   private File   file;

   private String title;
   private boolean needTitleByOrder;

   /**
    * Leaves file and fileId null until setFile and setLoanId are called.
    */
   public AttachmentApply(String title, String categoryType, boolean needTitleByOrder) {
      this.title = title;
      this.categoryType = categoryType;
      this.needTitleByOrder = needTitleByOrder;
   }

   public AttachmentApply(File file, String title, String categoryType, String fileId, boolean needTitleByOrder) {
      this.file = file;
      this.title = title;
      this.categoryType = categoryType;
      this.fileId = fileId;
      this.needTitleByOrder = needTitleByOrder;
   }

   public String getCategoryType() {
      return categoryType;
   }

   public File getFile() {
      return file;
   }

   public String getLoanId() {
      return fileId;
   }

   /**
    * The index is zero-based, so 1 is added. For example, title "Photo" with index 0 gives
    * "Photo1". Without needTitleByOrder the title is returned unchanged and the index is ignored.
    */
   public String getTitle(int index) {
      return needTitleByOrder ? (title + (index + 1)) : title;
   }

   public boolean isNeedTitleByOrder() {
      return needTitleByOrder;
   }

   public void setCategoryType(String categoryType) {
      this.categoryType = categoryType;
   }

   public void setFile(File file) {
      this.file = file;
   }

   public void setLoanId(String fileId) {
      this.fileId = fileId;
   }

   public void setNeedTitleByOrder(boolean needTitleByOrder) {
      this.needTitleByOrder = needTitleByOrder;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   @Override
   public String toString() {
      // A file not set yet shows as a null path.
      return "[Attachment title: " + title + " loanId :" + fileId + " file path:" + (file == null ? null : file.getAbsolutePath())
            + " needTitleByOrder :" + needTitleByOrder + "]";

   }

}

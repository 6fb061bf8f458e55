/*
 * Request body for loan attachments. It names the loan application and the borrower type, then
 * lists BorrowerFiles groups. Each group pairs a file type code with its list of
 * AttachmentFileModel entries. Gson maps every field by the key in its annotation.
 */
package com.dorrarex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanAttachment {

   @SerializedName("loanApplyId")
   private String loanApplyId;
   @SerializedName("borrowerType")
   private int borrowerType;
   @SerializedName("borrowerFiles")
   private List<BorrowerFiles> borrowerFiles;
   /**
    * The list reference is stored as given, so later changes to the caller's list show up in this
    * object.
    */
   public LoanAttachment(String loanApplyId, int borrowerType, List<BorrowerFiles> borrowerFiles) {
      this.loanApplyId = loanApplyId;
      this.borrowerType = borrowerType;
      this.borrowerFiles = borrowerFiles;
   }
   public List<BorrowerFiles> getBorrowerFiles() {
      return borrowerFiles;
   }

   public int getBorrowerType() {
      return borrowerType;
   }

   public String getLoanApplyId() {
      return loanApplyId;
   }

   public void setBorrowerFiles(List<BorrowerFiles> borrowerFiles) {
      this.borrowerFiles = borrowerFiles;
   }

   public void setBorrowerType(int borrowerType) {
      this.borrowerType = borrowerType;
   }

   public void setLoanApplyId(String loanApplyId) {
      this.loanApplyId = loanApplyId;
   }

   /**
    * One group of files that share a fileType code. It is serialized as the objects in
    * borrowerFiles.
    */
   public static class BorrowerFiles {
      @SerializedName("fileType")
      private int fileType;
      @SerializedName("files")
      private List<AttachmentFileModel> files;
      /**
       * Stores the files list reference as given, without copying it.
       */
      public BorrowerFiles(int fileType, List<AttachmentFileModel> files) {
         this.fileType = fileType;
         this.files = files;
      }
      public int getFileType() {
         return fileType;
      }
      public List<AttachmentFileModel> getFiles() {
         return files;
      }
      public void setFileType(int fileType) {
         this.fileType = fileType;
      }
      public void setFiles(List<AttachmentFileModel> files) {
         this.files = files;
      }
   }

}

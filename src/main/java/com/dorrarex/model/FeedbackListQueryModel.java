/*
 * Gson-mapped feedback entry with contact, content and the reply, and a toString for logging. It
 * is Serializable, with a fixed serialVersionUID.
 */
package com.dorrarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackListQueryModel implements Serializable{
   private static final long serialVersionUID = 1488419252321326794L;
   @SerializedName("contact")
   private String contact;
   @SerializedName("content")
   private String content;
   /**
    * The JSON key is spelled feekback and must match the server key exactly, or the field stays
    * null.
    */
   @SerializedName("feekback")
   private String feekback;

   public String getContact() {
      return contact;
   }

   public String getContent() {
      return content;
   }

   public String getFeekback() {
      return feekback;
   }

   public void setContact(String contact) {
      this.contact = contact;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public void setFeekback(String feekback) {
      this.feekback = feekback;
   }

   /**
    * Prints content before contact, which differs from the field order. Null fields show as 'null'
    * inside the quotes.
    */
   @Override
   public String toString() {
      return "FeedbackListQueryModel{"
              + "content='" + content + '\''
              + ", contact='" + contact + '\''
              + ", feekback='" + feekback + '\''
              + '}';
   }
}

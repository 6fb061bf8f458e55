/*
 * Plain holder for four strings used in a face verification query, all set through the
 * constructor. It has no Gson annotations, so any JSON names follow the field names as they stand.
 */
package com.dorrarex.model;

public class FaceplusVerifyQueryModel{

    private String ID;
    private String faceImageType;//图片类型
    private String delta;
    private String imageBestURL;

    /**
     * The argument order is ID, faceImageType, delta, imageBestURL. Every argument is a String, so
     * the compiler cannot catch two swapped arguments.
     */
    public FaceplusVerifyQueryModel(String ID, String faceImageType, String delta, String imageBestURL) {
        this.ID = ID;
        this.faceImageType = faceImageType;
        this.delta = delta;
        this.imageBestURL = imageBestURL;
    }
    public String getDelta() {
        return delta;
    }
    public String getFaceImageType() {
        return faceImageType;
    }
    public String getID() {
        return ID;
    }
    public String getImageBestURL() {
        return imageBestURL;
    }
    public void setDelta(String delta) {
        this.delta = delta;
    }
    public void setFaceImageType(String faceImageType) {
        this.faceImageType = faceImageType;
    }
    /**
     * The parameter iD is assigned to the field ID.
     */
    public void setID(String iD) {
        ID = iD;
    }
    public void setImageBestURL(String imageBestURL) {
        this.imageBestURL = imageBestURL;
    }
   
}

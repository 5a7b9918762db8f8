/*
 * Carries a user's profile as read from JSON, and most string fields default to empty so missing
 * keys do not surface as null; picture is the exception. The string getters add a second guard:
 * they map null to an empty string and trim whitespace, while toString prints the raw stored
 * values. Gender is kept as an int code. The instance getGender returns that code, and the static
 * getGender(int) turns a code into a Vietnamese label for display.
 */
package vn.sytavo.network.entities.graph;

import com.google.gson.annotations.SerializedName;

/**
 * Thông tin user
 */
public class UserProfileData {
    /**
     * Gender codes are 0 not entered, 1 male, 2 female and 3 unknown; they are private, so only
     * this class refers to them by name.
     */
    private static final int OTHER  = 3;
    private static final int NO_ENTER  = 0;
    private static final int  MALE  = 1;
    private static final int  FEMALE = 2;

    @SerializedName(value = "Id")
    private long id = 0L;

    @SerializedName(value = "Name")
    private String name = "";

    @SerializedName(value = "Link")
    private String link = "";

    /**
     * The only string field without an initializer, so it is null until set or filled from JSON;
     * getPicture still returns an empty string in that case.
     */
    @SerializedName(value = "Picture")
    private String picture;

    @SerializedName(value = "AccountName")
    private String accountName = "";

    @SerializedName(value = "Birthday")
    private String birthday = "";

    /**
     * The default OTHER makes a profile without Gender read as unknown.
     */
    @SerializedName(value = "Gender")
    private int gender = OTHER;

    @SerializedName(value = "Email")
    private String email ="";

    @SerializedName(value = "Mobile")
    private String mobile = "";

    @SerializedName(value = "PublicName")
    private String publicName = "";

    @SerializedName(value = "address")
    private String address = "";

    /**
     * An int without an initializer, so it reads as 0 when the key is absent.
     */
    @SerializedName(value = "confirmCode")
    private int confirmCode ;

    public long getId() {
        return id;
    }

    public String getName() {
        // Like the other string getters, returns an empty string for null and otherwise trims,
        // e.g. "  An " becomes "An"; the setters store values unchanged.
        return name == null ? "" : name.trim();
    }

    public String getLink() {
        return link == null ? "" : link.trim();
    }

    public String getPicture() {
        return picture == null ? "" : picture.trim();
    }

    public String getAccountName() {
        return accountName == null ? "" : accountName.trim();
    }

    public String getBirthday() {
        return birthday == null ? "" :birthday.trim();
    }

    /**
     * Returns the raw code, not a label; pass it to getGender(int) to get display text.
     */
    public int getGender() {
        return gender;
    }


    public String getEmail() {
        return email == null ? "" : email.trim();
    }

    public String getMobile() {
        return mobile == null ? "" : mobile.trim();
    }

    public String getPublicName() {
        return publicName == null ? "" : publicName.trim();
    }

    public String getAddress() {
        return address == null ? "" : address.trim();
    }

    /**
     * Starts from the unknown label and switches on the code, so 3 and any value outside 0 to 3,
     * for example 7 or -1, return that same unknown label.
     */
    public static String getGender(int gender) {
        String strGender = "Chưa biết";
        switch (gender) {
            case NO_ENTER:
                strGender = "Chưa nhập";
                break;
            case MALE:
                strGender = "Nam";
                break;
            case FEMALE:
                strGender = "Nữ";
                break;
            case OTHER:
                strGender = "Chưa biết";
                break;
        }
        return strGender;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getConfirmCode() {
        return confirmCode;
    }

    public void setConfirmCode(int confirmCode) {
        this.confirmCode = confirmCode;
    }

    @Override
    public String toString() {
        // Prints the stored fields as they are, without the trimming or null mapping that the
        // getters apply, so picture may show as null.
        return "UserProfileData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", link='" + link + '\'' +
                ", picture='" + picture + '\'' +
                ", accountName='" + accountName + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gender=" + gender +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", publicName='" + publicName + '\'' +
                ", address='" + address + '\'' +
                ", confirmCode=" + confirmCode +
                '}';
    }
}

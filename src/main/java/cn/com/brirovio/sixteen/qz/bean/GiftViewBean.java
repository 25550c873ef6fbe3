/*
 * A plain mutable holder for one gift event: gift picture and name, the sender's head picture, id
 * and name, a generated id and a count. There are no checks on any value; strings stay null and
 * num stays 0 until they are set.
 */
package cn.com.brirovio.sixteen.qz.bean;

public class GiftViewBean {


    private String giftPic;
    private String headPic;
    private String userId;
    private String userName;
    private String giftName;
    private String generateId;

    private  int num;


    public String getGenerateId() {
        return generateId;
    }

    public void setGenerateId(String generateId) {
        this.generateId = generateId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }



    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

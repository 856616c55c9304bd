package com.ixdetia.educationroom.data;

/**
 * The trophies one user has won in this class.
 */
public class TrophyBean {
    private String nickName;
    private int num;

    public TrophyBean(String nickName, int num) {
        this.nickName = nickName;
        this.num = num;
    }

    public String getNickName() {
        return nickName;
    }

    public int getNum() {
        return num;
    }

    /**
     * Replaces the count; callers pass the new total, not an increment.
     */
    public void setNum(int num) {
        this.num = num;
    }
}

package com.ixdetia.educationroom.room.messagebean;

/**
 * {"userId"}: data of leave_req, and of user_info_req.
 */
public class LeaveBean {
    /**
     * leave_req and user_info_req share this shape. The messageType of the enclosing BaseData
     * tells them apart.
     */
    private String userId;

    public LeaveBean(String userId) {
        this.userId = userId;
    }
}

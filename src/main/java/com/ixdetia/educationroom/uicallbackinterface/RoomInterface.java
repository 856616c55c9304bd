/*
 * UI callbacks for ping outcomes: an HTTP failure, or a lost or delayed line with a message.
 */
package com.ixdetia.educationroom.uicallbackinterface;

import com.ixdetia.educationroom.base.BaseUiInterface;

public interface RoomInterface extends BaseUiInterface {
    //ping的http失败
    void pingHttpDis();
    //ping失败
    void pingLineLost(String str);
    //ping成功
    void pingLineDelay(String str);
}

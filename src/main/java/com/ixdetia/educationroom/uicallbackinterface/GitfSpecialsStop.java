/*
 * Callback interface through which an animation reports that it has stopped.
 */
package com.ixdetia.educationroom.uicallbackinterface;

public interface GitfSpecialsStop {
    //动画停止
    void animend();
}

/*
 * Describes one course session for the classroom client: identifiers, names, schedule, teacher and
 * assistant details, recording, live and replay flags, stream addresses and room links, all held
 * as strings. Android Parcelable support lets the whole object move between components.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an instance through the
 * protected Parcel constructor, which reads them back in that same order. Apart from that pair,
 * the class is plain accessors and a toString that prints each field, with no validation or
 * derived values.
 */
package com.ixdetia.educationroom.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every value, including counts, times and flags, is a String, so callers parse numbers themselves
 * and compare flags with equals. The four CLASS_TYPE constants are the codes the type field is
 * meant to hold, but nothing here stops other codes from being set.
 */
public class CourseInfo implements Parcelable {
    /**
     * 标准课
     */
    public static final String CLASS_TYPE_STANDARD = "0";
    /**
     * 课程开放
     */
    public static final String CLASS_TYPE_OPEN = "1";
    /**
     * 体验
     */
    public static final String CLASS_TYPE_EXPERIENCE = "2";
    /**
     * 咨询
     */
    public static final String CLASS_TYPE_CONSULTS = "3";
    /**
     * appId
     */
    private String appId;
    /**
     * 课程Id
     */
    private String course_id;
    /**
     * 教室Id
     */
    private String class_id;
    /**
     * 课程名称
     */
    private String course_name;
    /**
     * 教室名称
     */
    private String class_name;
    /**
     * 教室开始时间
     */
    private String class_btime;
    /**
     * 教室结束时间
     */
    private String class_etime;
    /**
     * 教室座位数
     */
    private String seat_num;
    /**
     * 教室上课时间
     */
    private String class_date;
    /**
     * 主讲老师编号
     */
    private String teacher_account;
    /**
     * 主讲老师名字
     */
    private String teacher_name;
    /**
     * 助教老师编号
     */
    private String assistant_account;
    /**
     * 助教老师名称
     */
    private String assistant_name;
    /**
     * 录制状态：1录制
     */
    private String record;
    /**
     * 直播状态：1直播，0，直播回放
     */
    private String live;
    /**
     * 回放状态： 1
     */
    private String replay;
    /**
     * 1 播放组件  2播放底层
     */
    private String video_src;
    /**
     * 教室容量
     */
    private String capacity;
    /**
     * 公告内容
     */
    private String notice;
    /**
     * 文档服务器标识
     */
    private String folderId;
    /**
     * 课程类型：“0”标准课堂，“1”课程开放，“2”体验课，“3”咨询课
     */
    private String type;
    /**
     * 课程时长
     */
    private String duration;
    /**
     * 教室状态：2进行中，0已结束（教室是否结束)
     */
    private String status;
    /**
     * 主讲老师头像
     */
    private String teacher_avatar;
    /**
     * 音视频对应的推流rtmp地址。
     */
    private String pushRtmpRecord;
    /**
     * 音视频对应的拉流rtmp地址。
     */
    private String pullRtmpRecord;
    /**
     * 音视频对应的拉流m3u8地址。
     */
    private String pullM3u8Record;
    /**
     * 老师UserId
     */
    private String teacherId;
    /**
     * 助教UserId
     */
    private String assistantId;
    /**
     * 助教头像
     */
    private String assistant_avatar;
    /**
     * 用户角色，学生student，老师teacher
     */
    private String role;
    /**
     * 用户头像
     */
    private String avatar;
    /**
     * 直播推流地址
     */
    private String push_rtmp;
    /**
     * flv旁路直播播放地址
     */
    private String pull_flv;
    /**
     * rtmp旁路直播播放地址
     */
    private String pull_rtmp;
    /**
     * HLS旁路直播播放地址
     */
    private String pull_m3u8;
    /**
     * 课堂地址
     */
    private String room_url;
    /**
     * 课堂二维码
     */
    private String weAppCodeImg;


    /**
     * The getter and setter pairs below only store and return references; they trim, parse or
     * check nothing, so empty strings and nulls pass through unchanged.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_btime() {
        return class_btime;
    }

    public void setClass_btime(String class_btime) {
        this.class_btime = class_btime;
    }

    public String getClass_etime() {
        return class_etime;
    }

    public void setClass_etime(String class_etime) {
        this.class_etime = class_etime;
    }

    /**
     * The seat count comes back as text: Integer.parseInt on "30" gives 30, while a null or empty
     * value makes parseInt throw NumberFormatException, so callers must guard before converting.
     */
    public String getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(String seat_num) {
        this.seat_num = seat_num;
    }

    public String getClass_date() {
        return class_date;
    }

    public void setClass_date(String class_date) {
        this.class_date = class_date;
    }

    public String getTeacher_account() {
        return teacher_account;
    }

    public void setTeacher_account(String teacher_account) {
        this.teacher_account = teacher_account;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getAssistant_account() {
        return assistant_account;
    }

    public void setAssistant_account(String assistant_account) {
        this.assistant_account = assistant_account;
    }

    public String getAssistant_name() {
        return assistant_name;
    }

    public void setAssistant_name(String assistant_name) {
        this.assistant_name = assistant_name;
    }

    /**
     * When tested with "1".equals(getRecord()), both null and any other code count as not
     * recorded.
     */
    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    /**
     * The flag is a string such as "1" or "0", so test it with "1".equals(getLive()), which is
     * false for null, rather than with ==, which compares references.
     */
    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getReplay() {
        return replay;
    }

    public void setReplay(String replay) {
        this.replay = replay;
    }

    /**
     * Holds "1" or "2" per the field note to choose between two playback paths; no other code is
     * rejected.
     */
    public String getVideo_src() {
        return video_src;
    }

    public void setVideo_src(String video_src) {
        this.video_src = video_src;
    }

    /**
     * Capacity is text like the seat count and needs the same parsing and null checks before it is
     * used as a number.
     */
    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * To classify a course, compare with the constants: CLASS_TYPE_OPEN.equals(getType()) is true
     * for "1" and simply false when type is null, because the call is made on the constant.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Duration is stored as text with no unit fixed by this class, so its meaning depends on
     * whoever set it.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Status is a string code; as with live, compare it with equals, since an unset status is
     * null.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Avatar values are strings stored as given; nothing here loads or checks them.
     */
    public String getTeacher_avatar() {
        return teacher_avatar;
    }

    public void setTeacher_avatar(String teacher_avatar) {
        this.teacher_avatar = teacher_avatar;
    }

    public String getPushRtmpRecord() {
        return pushRtmpRecord;
    }

    public void setPushRtmpRecord(String pushRtmpRecord) {
        this.pushRtmpRecord = pushRtmpRecord;
    }

    public String getPullRtmpRecord() {
        return pullRtmpRecord;
    }

    public void setPullRtmpRecord(String pullRtmpRecord) {
        this.pullRtmpRecord = pullRtmpRecord;
    }

    public String getPullM3u8Record() {
        return pullM3u8Record;
    }

    public void setPullM3u8Record(String pullM3u8Record) {
        this.pullM3u8Record = pullM3u8Record;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }

    public String getAssistant_avatar() {
        return assistant_avatar;
    }

    public void setAssistant_avatar(String assistant_avatar) {
        this.assistant_avatar = assistant_avatar;
    }

    /**
     * Role is free text such as student or teacher; compare it with equals, since case and
     * spelling are not normalized here.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The push and pull addresses are stored as given, with no check that they are valid URLs or
     * that they match each other.
     */
    public String getPush_rtmp() {
        return push_rtmp;
    }

    public void setPush_rtmp(String push_rtmp) {
        this.push_rtmp = push_rtmp;
    }

    public String getPull_flv() {
        return pull_flv;
    }

    public void setPull_flv(String pull_flv) {
        this.pull_flv = pull_flv;
    }

    public String getPull_rtmp() {
        return pull_rtmp;
    }

    public void setPull_rtmp(String pull_rtmp) {
        this.pull_rtmp = pull_rtmp;
    }

    public String getPull_m3u8() {
        return pull_m3u8;
    }

    public void setPull_m3u8(String pull_m3u8) {
        this.pull_m3u8 = pull_m3u8;
    }

    public String getRoom_url() {
        return room_url;
    }

    public void setRoom_url(String room_url) {
        this.room_url = room_url;
    }

    public String getWeAppCodeImg() {
        return weAppCodeImg;
    }

    public void setWeAppCodeImg(String weAppCodeImg) {
        this.weAppCodeImg = weAppCodeImg;
    }

    /**
     * Returning 0 declares that the flattened form holds no file descriptors, which fits a parcel
     * made only of strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 38 fields as strings and does not consult the flags argument. The order of these
     * writes is the wire format: a parcel stores values by position, not by name, so the Parcel
     * constructor must read the same fields in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is position one of 38, and appId is also the first value the Parcel constructor
        // reads.
        dest.writeString(this.appId);
        dest.writeString(this.course_id);
        dest.writeString(this.class_id);
        dest.writeString(this.course_name);
        dest.writeString(this.class_name);
        dest.writeString(this.class_btime);
        dest.writeString(this.class_etime);
        dest.writeString(this.seat_num);
        dest.writeString(this.class_date);
        dest.writeString(this.teacher_account);
        dest.writeString(this.teacher_name);
        dest.writeString(this.assistant_account);
        dest.writeString(this.assistant_name);
        dest.writeString(this.record);
        dest.writeString(this.live);
        dest.writeString(this.replay);
        dest.writeString(this.video_src);
        dest.writeString(this.capacity);
        dest.writeString(this.notice);
        dest.writeString(this.folderId);
        dest.writeString(this.type);
        dest.writeString(this.duration);
        dest.writeString(this.status);
        dest.writeString(this.teacher_avatar);
        dest.writeString(this.pushRtmpRecord);
        dest.writeString(this.pullRtmpRecord);
        dest.writeString(this.pullM3u8Record);
        dest.writeString(this.teacherId);
        dest.writeString(this.assistantId);
        dest.writeString(this.assistant_avatar);
        dest.writeString(this.role);
        dest.writeString(this.avatar);
        dest.writeString(this.push_rtmp);
        dest.writeString(this.pull_flv);
        dest.writeString(this.pull_rtmp);
        dest.writeString(this.pull_m3u8);
        dest.writeString(this.room_url);
        // A new field must be written after this line and read after weAppCodeImg in the Parcel
        // constructor, or every later value lands in the wrong field.
        dest.writeString(this.weAppCodeImg);
    }

    /**
     * Creates an empty course whose fields are all null until the setters fill them; toString then
     * prints the text null for each one.
     */
    public CourseInfo() {
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel, reading the 38 strings back in
     * the order they were written. A mismatch raises no error: swapping the reads of course_id and
     * class_id, for instance, would silently store each value in the other field. Null strings
     * written on one side come back as null here.
     */
    protected CourseInfo(Parcel in) {
        this.appId = in.readString();
        this.course_id = in.readString();
        this.class_id = in.readString();
        this.course_name = in.readString();
        this.class_name = in.readString();
        this.class_btime = in.readString();
        this.class_etime = in.readString();
        this.seat_num = in.readString();
        this.class_date = in.readString();
        this.teacher_account = in.readString();
        this.teacher_name = in.readString();
        this.assistant_account = in.readString();
        this.assistant_name = in.readString();
        this.record = in.readString();
        this.live = in.readString();
        this.replay = in.readString();
        this.video_src = in.readString();
        this.capacity = in.readString();
        this.notice = in.readString();
        this.folderId = in.readString();
        this.type = in.readString();
        this.duration = in.readString();
        this.status = in.readString();
        this.teacher_avatar = in.readString();
        this.pushRtmpRecord = in.readString();
        this.pullRtmpRecord = in.readString();
        this.pullM3u8Record = in.readString();
        this.teacherId = in.readString();
        this.assistantId = in.readString();
        this.assistant_avatar = in.readString();
        this.role = in.readString();
        this.avatar = in.readString();
        this.push_rtmp = in.readString();
        this.pull_flv = in.readString();
        this.pull_rtmp = in.readString();
        this.pull_m3u8 = in.readString();
        this.room_url = in.readString();
        // This last read matches the last write, of weAppCodeImg.
        this.weAppCodeImg = in.readString();
    }

    @Override
    public String toString() {
        // Lists each of the 38 fields by name in declaration order, with string values quoted.
        return "CourseInfo{" +
                "appId='" + appId + '\'' +
                ", course_id='" + course_id + '\'' +
                ", class_id='" + class_id + '\'' +
                ", course_name='" + course_name + '\'' +
                ", class_name='" + class_name + '\'' +
                ", class_btime='" + class_btime + '\'' +
                ", class_etime='" + class_etime + '\'' +
                ", seat_num='" + seat_num + '\'' +
                ", class_date='" + class_date + '\'' +
                ", teacher_account='" + teacher_account + '\'' +
                ", teacher_name='" + teacher_name + '\'' +
                ", assistant_account='" + assistant_account + '\'' +
                ", assistant_name='" + assistant_name + '\'' +
                ", record='" + record + '\'' +
                ", live='" + live + '\'' +
                ", replay='" + replay + '\'' +
                ", video_src='" + video_src + '\'' +
                ", capacity='" + capacity + '\'' +
                ", notice='" + notice + '\'' +
                ", folderId='" + folderId + '\'' +
                ", type='" + type + '\'' +
                ", duration='" + duration + '\'' +
                ", status='" + status + '\'' +
                ", teacher_avatar='" + teacher_avatar + '\'' +
                ", pushRtmpRecord='" + pushRtmpRecord + '\'' +
                ", pullRtmpRecord='" + pullRtmpRecord + '\'' +
                ", pullM3u8Record='" + pullM3u8Record + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", assistantId='" + assistantId + '\'' +
                ", assistant_avatar='" + assistant_avatar + '\'' +
                ", role='" + role + '\'' +
                ", avatar='" + avatar + '\'' +
                ", push_rtmp='" + push_rtmp + '\'' +
                ", pull_flv='" + pull_flv + '\'' +
                ", pull_rtmp='" + pull_rtmp + '\'' +
                ", pull_m3u8='" + pull_m3u8 + '\'' +
                ", room_url='" + room_url + '\'' +
                ", weAppCodeImg='" + weAppCodeImg + '\'' +
                '}';
    }

    /**
     * Android looks up this public static field named CREATOR when it unmarshals a CourseInfo, for
     * example from an Intent extra, so its name and modifiers must stay as they are.
     */
    public static final Creator<CourseInfo> CREATOR = new Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel source) {
            // Delegates to the protected constructor, so the read order is kept in one place.
            return new CourseInfo(source);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for use when a parcel
            // holds an array of CourseInfo.
            return new CourseInfo[size];
        }
    };
}

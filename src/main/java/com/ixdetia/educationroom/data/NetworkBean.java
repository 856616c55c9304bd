/*
 * Collects one client's environment and network report as a Serializable value: operating system,
 * server, browser and kernel versions, a screen-sharing flag, address details, latency, loss rate
 * and client version. Each field is set and read through its own accessor pair with no validation.
 * The measured figures are kept as text, so callers format and parse them.
 */
package com.ixdetia.educationroom.data;

import java.io.Serializable;

public class NetworkBean implements Serializable {

    private String operatingSystem; //操作系统
    private String server;    //服务器
    private String browser;   //浏览器
    private String kernelVersion;  //浏览器内核版本
    /**
     * The existing comment gives 1 as enabled; no other value, including the default 0 when the
     * field is never set, is given a meaning here.
     */
    private int screenPlugin;      //屏幕插件: 1启用（允许共享）
    /**
     * The client IP and MAC address are plain strings with no format check, so an empty or
     * malformed value is stored as given.
     */
    private String clientIp;       //客户端ip
    private String macAddress;     //设备MAC地址
    /**
     * Delay and loss rate are stored as strings, so units and formats such as a percent sign are
     * whatever the caller wrote; nothing here checks or converts them.
     */
    private String networkDelay;   //网络延时
    private String packetLossRate; //丢包率
    private String clientVersion;  //功能客户端版本

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public int getScreenPlugin() {
        return screenPlugin;
    }

    public void setScreenPlugin(int screenPlugin) {
        this.screenPlugin = screenPlugin;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getNetworkDelay() {
        return networkDelay;
    }

    public void setNetworkDelay(String networkDelay) {
        this.networkDelay = networkDelay;
    }

    public String getPacketLossRate() {
        return packetLossRate;
    }

    public void setPacketLossRate(String packetLossRate) {
        this.packetLossRate = packetLossRate;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public String toString() {
        return "NetworkBean{" +
                "operatingSystem='" + operatingSystem + '\'' +
                ", server='" + server + '\'' +
                ", browser='" + browser + '\'' +
                ", kernelVersion='" + kernelVersion + '\'' +
                ", screenPlugin=" + screenPlugin +
                ", clientIp='" + clientIp + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", networkDelay='" + networkDelay + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                '}';
    }
}

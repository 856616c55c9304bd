// Stand-in for the media engine's session statistics bean (the maker's engine is not rebuilt).
package com.bribetix.expansion.bean;

public class RtcStats {
}

/*
 * Serializable record of one Quan item: an id and int amount with a unit, several display strings,
 * a status and colour, progress fields, and a BookShelfTopRecom action. The constructor gives
 * every field a default, so strings start empty rather than null, except QuanUnit, which starts as
 * a fixed label. QuanAction is the only field left null. The accessors then read and replace
 * values without checks.
 */
package com.ralbezo.core.booklib.entity.user;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import java.io.Serializable;

public class ShuBiQuanInfo implements Serializable {
    private int QuanID;
    /**
     * QuanMoney is an int, and setQuanMoney stores any value unchecked, including negatives.
     */
    private int QuanMoney;
    private String QuanUnit;
    private String QuanName;
    private String QuanDescription;
    private String QuanCondition;
    private String QuanIntro;
    private String QuanTime;
    private int QuanStatus;
    private String QuanColor;
    private int ShowProgress;
    /**
     * Progress is an int with no bound, and the class does not limit it to any range.
     */
    private int Progress;
    private String ProgressTitle;
    private String ProgressText;
    private BookShelfTopRecom QuanAction;

    /**
     * Sets every field explicitly, so any instance created with new starts from these values. Java
     * deserialization of this Serializable class does not run the constructor, so restored
     * instances take their values from the stream instead.
     */
    public ShuBiQuanInfo()
    {
        this.QuanID=0;
        this.QuanMoney=0;
        // This fixed unit label is the only string field that does not default to empty.
        this.QuanUnit="阅读币";
        this.QuanName="";
        this.QuanDescription="";
        this.QuanCondition="";
        this.QuanIntro="";
        this.QuanTime="";
        // A status of 0 is only the default, and the class gives its values no meaning.
        this.QuanStatus=0;
        this.QuanColor="";
        // ShowProgress defaults to 1 while Progress defaults to 0, so a new instance reports
        // ShowProgress 1 with Progress 0 until Progress is set.
        this.ShowProgress=1;
        this.Progress=0;
        this.ProgressTitle="";
        this.ProgressText="";
        // QuanAction alone stays null, so check it before using the action.
        this.QuanAction=null;
    }

    public int getQuanID() {
        return QuanID;
    }

    public void setQuanID(int quanID) {
        QuanID = quanID;
    }

    public int getQuanMoney() {
        return QuanMoney;
    }

    public void setQuanMoney(int quanMoney) {
        QuanMoney = quanMoney;
    }

    public String getQuanUnit() {
        return QuanUnit;
    }

    public void setQuanUnit(String quanUnit) {
        QuanUnit = quanUnit;
    }

    public String getQuanName() {
        return QuanName;
    }

    public void setQuanName(String quanName) {
        QuanName = quanName;
    }

    public String getQuanDescription() {
        return QuanDescription;
    }

    public void setQuanDescription(String quanDescription) {
        QuanDescription = quanDescription;
    }

    public String getQuanCondition() {
        return QuanCondition;
    }

    public void setQuanCondition(String quanCondition) {
        QuanCondition = quanCondition;
    }

    public String getQuanIntro() {
        return QuanIntro;
    }

    public void setQuanIntro(String quanIntro) {
        QuanIntro = quanIntro;
    }

    public String getQuanTime() {
        return QuanTime;
    }

    public void setQuanTime(String quanTime) {
        QuanTime = quanTime;
    }

    public int getQuanStatus() {
        return QuanStatus;
    }

    public void setQuanStatus(int quanStatus) {
        QuanStatus = quanStatus;
    }

    public String getQuanColor() {
        return QuanColor;
    }

    public void setQuanColor(String quanColor) {
        QuanColor = quanColor;
    }

    public int getShowProgress() {
        return ShowProgress;
    }

    public void setShowProgress(int showProgress) {
        ShowProgress = showProgress;
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public String getProgressTitle() {
        return ProgressTitle;
    }

    public void setProgressTitle(String progressTitle) {
        ProgressTitle = progressTitle;
    }

    public String getProgressText() {
        return ProgressText;
    }

    public void setProgressText(String progressText) {
        ProgressText = progressText;
    }

    public BookShelfTopRecom getQuanAction() {
        return QuanAction;
    }

    public void setQuanAction(BookShelfTopRecom quanAction) {
        QuanAction = quanAction;
    }
}

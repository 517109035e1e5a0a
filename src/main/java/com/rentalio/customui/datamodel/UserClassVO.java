/*
 * Extends the cloud layer's class record with what the reader needs about the class. It holds the
 * member list, two sets of user ids for sharing highlights out and receiving them, and seven
 * counters of highlights and notes. The collections are created once and handed out live through
 * getters, so callers change them in place. The counters are overwritten through setters.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IUser;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A class of the book for the reader: its members, the users highlights are shared with and
 * received from, and the counts of highlights and notes made and shared in it. It is the class the
 * class service returns (KitabooServiceAdapter.classesFrom), with its members.
 */
public class UserClassVO extends com.rentalio.kitaboocloud.datamodel.UserClassVO implements IClass {

    /**
     * No setter exists, so members are added through getStudentList() on this one list.
     */
    private ArrayList<IUser> studentList = new ArrayList<>();
    /**
     * A HashSet, so adding the same user id twice keeps it only once, and order is not kept.
     */
    private HashSet<Integer> shareUserList = new HashSet<>();
    /**
     * Works the same way as shareUserList, for the users whose highlights are received.
     */
    private HashSet<Integer> recieveUserList = new HashSet<>();
    /**
     * Every counter starts at 0. Its setter overwrites the value rather than adding to it, and
     * accepts any int, negative numbers included.
     */
    private int totalNormalHightlightCreated;
    private int totalImpHightlightCreated;
    private int totalHighlightsShared;
    private int totalImpHighlightsShared;
    private int totalNotesCreated;
    private int totalNotesShared;
    private int totalNotesDeleted;

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<IUser> getStudentList() {
        return studentList;
    }

    /**
     * Returns the live set, so adding or removing ids here changes the class's sharing at once.
     */
    public HashSet<Integer> getShareUserList() {
        return shareUserList;
    }

    public HashSet<Integer> getRecieveUserList() {
        return recieveUserList;
    }

    public int getTotalNormalHightlightCreated() {
        return totalNormalHightlightCreated;
    }

    public void setTotalNormalHightlightCreated(int count) {
        totalNormalHightlightCreated = count;
    }

    public int getTotalImpHightlightCreated() {
        return totalImpHightlightCreated;
    }

    public void setTotalImpHightlightCreated(int count) {
        totalImpHightlightCreated = count;
    }

    public int getTotalHighlightsShared() {
        return totalHighlightsShared;
    }

    public void setTotalHighlightsShared(int count) {
        totalHighlightsShared = count;
    }

    public int getTotalImpHighlightsShared() {
        return totalImpHighlightsShared;
    }

    public void setTotalImpHighlightsShared(int count) {
        totalImpHighlightsShared = count;
    }

    public int getTotalNotesCreated() {
        return totalNotesCreated;
    }

    public void setTotalNotesCreated(int count) {
        totalNotesCreated = count;
    }

    public int getTotalNotesShared() {
        return totalNotesShared;
    }

    public void setTotalNotesShared(int count) {
        totalNotesShared = count;
    }

    public int getTotalNotesDeleted() {
        return totalNotesDeleted;
    }

    public void setTotalNotesDeleted(int count) {
        totalNotesDeleted = count;
    }
}

/*
 * Row model for the Presets table: the annotations map each field to a column, with _id as the
 * primary key. Each row holds a title, five band levels, vr and bass as ints. The string constants
 * give the column names, so other code can name columns without literals. The fields are protected
 * so that TempPreset can copy them directly.
 */
package com.rallario.equalizer.db;

import com.rallario.sqlite.ID;
import com.rallario.sqlite.annotation.ColumnInfo;
import com.rallario.sqlite.annotation.TableInfo;

@TableInfo(name = "Presets")
public class Preset implements ID {
    public static final String F60 = "F60";
    public static final String F230 = "F230";
    public static final String F910 = "F910";
    public static final String F3K = "F3K";
    public static final String F14K = "F14K";
    public static final String VR = "VR";
    public static final String BASS = "BASS";
    public static final String ID = "_id";
    public static final String TITLE = "title";




    /**
     * Column "_id" is the primary key; the constructor without an id leaves it at 0.
     */
    @ColumnInfo(name = ID, type = ColumnInfo.Type.LONG, isPrimaryKey = true)
    protected long id;

    @ColumnInfo(name = TITLE, type = ColumnInfo.Type.TEXT)
    protected String title;

    @ColumnInfo(name = F60, type = ColumnInfo.Type.INTEGER)
    protected int f60;

    @ColumnInfo(name = F230, type = ColumnInfo.Type.INTEGER)
    protected int f230;

    @ColumnInfo(name = F910, type = ColumnInfo.Type.INTEGER)
    protected int f910;

    @ColumnInfo(name = F3K, type = ColumnInfo.Type.INTEGER)
    protected int f3k;

    @ColumnInfo(name = F14K, type = ColumnInfo.Type.INTEGER)
    protected int f14k;

    @ColumnInfo(name = VR, type = ColumnInfo.Type.INTEGER)
    protected int vr;

    @ColumnInfo(name = BASS, type = ColumnInfo.Type.INTEGER)
    protected int bass;

    /**
     * Leaves every field at its default: id 0, null title and all levels 0.
     */
    public Preset() {
    }


    /**
     * Sets everything except id, which stays 0; SQLiteHelper uses this form for its built-in
     * presets.
     */
    public Preset(String title, int f60, int f230, int f910, int f3k, int f14k, int vr, int bass) {
        this.title = title;
        this.f60 = f60;
        this.f230 = f230;
        this.f910 = f910;
        this.f3k = f3k;
        this.f14k = f14k;
        this.vr = vr;
        this.bass = bass;
    }

    /**
     * Same as the constructor above, but for a row whose key is already known.
     */
    public Preset(long id, String title, int f60, int f230, int f910, int f3k, int f14k, int vr, int bass) {
        this.id = id;
        this.title = title;
        this.f60 = f60;
        this.f230 = f230;
        this.f910 = f910;
        this.f3k = f3k;
        this.f14k = f14k;
        this.vr = vr;
        this.bass = bass;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getF60() {
        return f60;
    }

    public void setF60(int f60) {
        this.f60 = f60;
    }

    public int getF230() {
        return f230;
    }

    public void setF230(int f230) {
        this.f230 = f230;
    }

    public int getF910() {
        return f910;
    }

    public void setF910(int f910) {
        this.f910 = f910;
    }

    public int getF3k() {
        return f3k;
    }

    public void setF3k(int f3k) {
        this.f3k = f3k;
    }

    public int getF14k() {
        return f14k;
    }

    public void setF14k(int f14k) {
        this.f14k = f14k;
    }

    public int getVr() {
        return vr;
    }

    public void setVr(int vr) {
        this.vr = vr;
    }

    public int getBass() {
        return bass;
    }

    public void setBass(int bass) {
        this.bass = bass;
    }
}

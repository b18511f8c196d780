/*
 * Carries one lesson's row from levels between screens as a Parcelable, together with its lines,
 * their translations and its translated title. LevelDaoImpl fills the package-private fields
 * straight from the cursor and reads them back for updates. The constructor sets only the
 * difficulty and title, leaving id at 0 and the flags null. writeToParcel and the Parcel
 * constructor must keep the same field order, or each later field is read from the wrong bytes.
 */
package com.dorvevik.voalearningenglish.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A row of levels: one lesson with its progress. The lesson screens load its lines, their
 * translations and the translated title into the last three fields, which are not columns, and
 * pass the whole level on in a Bundle.
 */
public class Level implements Parcelable {
    /**
     * Set after construction by the DAO. update writes to the row with this id, so a Level built
     * by hand with id 0 matches only a row whose _id is 0.
     */
    int id;
    /** Column level: the difficulty, 1 to 3. */
    final int level;
    /** Column content. */
    final String title;
    /** Column last_seen: code of the part last started (ui.lesson.livemessage.LessonLevel). */
    Integer type;
    /** Columns is_live, is_sent, is_role, is_exam and is_finish. */
    Boolean live;
    Boolean sentence;
    Boolean role;
    Boolean exam;
    Boolean completed;

    /**
     * Not columns: these stay null until setThings, setThingTrans and setTrans are called.
     */
    private List<Thing> things;
    private List<ThingTrans> thingTrans;
    private LevelTrans trans;

    public Level(int level, String title) {
        this.level = level;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean isLive() {
        return live;
    }

    public void setLive(Boolean live) {
        this.live = live;
    }

    public Boolean isSentence() {
        return sentence;
    }

    public void setSentence(Boolean sentence) {
        this.sentence = sentence;
    }

    public Boolean isRole() {
        return role;
    }

    public void setRole(Boolean role) {
        this.role = role;
    }

    public Boolean isExam() {
        return exam;
    }

    public void setExam(Boolean exam) {
        this.exam = exam;
    }

    public Boolean isCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public List<Thing> getThings() {
        return things;
    }

    public void setThings(List<Thing> things) {
        this.things = things;
    }

    /** One entry per line of {@link #getThings()}, in the same order; null where untranslated. */
    public List<ThingTrans> getThingTrans() {
        return thingTrans;
    }

    public void setThingTrans(List<ThingTrans> thingTrans) {
        this.thingTrans = thingTrans;
    }

    public LevelTrans getTrans() {
        return trans;
    }

    public void setTrans(LevelTrans trans) {
        this.trans = trans;
    }

    protected Level(Parcel in) {
        id = in.readInt();
        level = in.readInt();
        title = in.readString();
        // readValue pairs with writeValue, which writes a type tag so that null survives. A level
        // whose last_seen was NULL comes back with type null, not 0.
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        live = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sentence = (Boolean) in.readValue(Boolean.class.getClassLoader());
        role = (Boolean) in.readValue(Boolean.class.getClassLoader());
        exam = (Boolean) in.readValue(Boolean.class.getClassLoader());
        completed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // A null list is written as -1 and comes back null. Null entries inside thingTrans are
        // written with their own marker and come back null as well.
        things = in.createTypedArrayList(Thing.CREATOR);
        thingTrans = in.createTypedArrayList(ThingTrans.CREATOR);
        // The int written before trans says whether it follows: 0 means null, and no LevelTrans
        // fields are read.
        trans = in.readInt() != 0 ? LevelTrans.CREATOR.createFromParcel(in) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeString(title);
        dest.writeValue(type);
        dest.writeValue(live);
        dest.writeValue(sentence);
        dest.writeValue(role);
        dest.writeValue(exam);
        dest.writeValue(completed);
        dest.writeTypedList(things);
        dest.writeTypedList(thingTrans);
        // The presence flag goes first because LevelTrans writes its fields with no null marker of
        // its own.
        dest.writeInt(trans != null ? 1 : 0);
        if (trans != null) {
            trans.writeToParcel(dest, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Level> CREATOR = new Creator<Level>() {
        @Override
        public Level createFromParcel(Parcel in) {
            return new Level(in);
        }

        @Override
        public Level[] newArray(int size) {
            return new Level[size];
        }
    };
}

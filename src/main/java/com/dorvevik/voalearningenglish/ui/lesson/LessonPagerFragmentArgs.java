/*
 * Holds the pagerPosition navigation argument, read from a Bundle with 0 as the default when the
 * key is absent. Equality, hashing and toString all rest on that single int.
 */
package com.dorvevik.voalearningenglish.ui.lesson;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class LessonPagerFragmentArgs {

  /**
   * Raw map with the single pagerPosition key; fromBundle is the only way to build an instance and
   * always stores that key, so the unboxing in getPagerPosition succeeds.
   */
  private final HashMap values = new HashMap();

  private LessonPagerFragmentArgs() {

  }

  @NonNull
  public static LessonPagerFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LessonPagerFragmentArgs __result = new LessonPagerFragmentArgs();
    bundle.setClassLoader(LessonPagerFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("pagerPosition")) {
      int pagerPosition;
      pagerPosition = bundle.getInt("pagerPosition");
      __result.values.put("pagerPosition", pagerPosition);
    } else {
      __result.values.put("pagerPosition", 0);
    }
    return __result;
  }

  public int getPagerPosition() {
    return (int) values.get("pagerPosition");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    LessonPagerFragmentArgs that = (LessonPagerFragmentArgs) object;
    if (values.containsKey("pagerPosition") != that.values.containsKey("pagerPosition")) {
      return false;
    }
    return getPagerPosition() == that.getPagerPosition();
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With result starting at 1, a position of 2 hashes to 31 * 1 + 2 = 33.
    result = 31 * result + getPagerPosition();
    return result;
  }

  @Override
  public String toString() {
    return "LessonPagerFragmentArgs{" +
            "pagerPosition=" + getPagerPosition() +
            "}";
  }
}

#!/bin/bash
# Fetches the Android libraries (AARs) the app uses, unpacks them under target/aar, then runs
# aapt.sh. Runs before Maven: the pom's system-scoped classes.jar files must exist when Maven starts.
set -e
cd "$(dirname "$0")"
A=target/aar; mkdir -p $A
while read -r coord name; do
  [ -z "$coord" ] && continue
  if [ ! -f "$A/$name/classes.jar" ]; then
    mvn -q dependency:copy -Dartifact="$coord:aar" -DoutputDirectory=$A/dl
    mkdir -p "$A/$name"; unzip -q -o "$A/dl/$(echo $coord | cut -d: -f2)-$(echo $coord | cut -d: -f3).aar" -d "$A/$name"
  fi
done <<LIST
androidx.appcompat:appcompat:1.2.0 appcompat
androidx.appcompat:appcompat-resources:1.2.0 appcompat-resources
androidx.core:core:1.3.2 core
androidx.fragment:fragment:1.2.5 fragment
androidx.arch.core:core-runtime:2.1.0 core-runtime
androidx.activity:activity:1.1.0 activity
androidx.lifecycle:lifecycle-runtime:2.2.0 lifecycle-runtime
androidx.lifecycle:lifecycle-viewmodel:2.2.0 lifecycle-viewmodel
androidx.lifecycle:lifecycle-livedata-core:2.2.0 lifecycle-livedata-core
androidx.savedstate:savedstate:1.0.0 savedstate
androidx.customview:customview:1.1.0 customview
androidx.vectordrawable:vectordrawable:1.1.0 vectordrawable
androidx.vectordrawable:vectordrawable-animated:1.1.0 vectordrawable-animated
androidx.loader:loader:1.0.0 loader
androidx.viewpager:viewpager:1.0.0 viewpager
androidx.test:monitor:1.8.0 monitor
androidx.drawerlayout:drawerlayout:1.1.1 drawerlayout
androidx.cursoradapter:cursoradapter:1.0.0 cursoradapter
androidx.interpolator:interpolator:1.0.0 interpolator
androidx.recyclerview:recyclerview:1.1.0 recyclerview
androidx.swiperefreshlayout:swiperefreshlayout:1.1.0 swiperefreshlayout
androidx.localbroadcastmanager:localbroadcastmanager:1.0.0 localbroadcastmanager
androidx.multidex:multidex:2.0.1 multidex
androidx.constraintlayout:constraintlayout:1.1.3 constraintlayout
androidx.cardview:cardview:1.0.0 cardview
androidx.coordinatorlayout:coordinatorlayout:1.1.0 coordinatorlayout
androidx.transition:transition:1.2.0 transition
com.google.android.material:material:1.2.1 material
pl.droidsonroids.gif:android-gif-drawable:1.2.28 gif
com.mikhaellopez:circularimageview:4.3.1 circularimageview
io.reactivex.rxjava2:rxandroid:2.1.1 rxandroid
androidx.arch.core:core-runtime:2.1.0 core-runtime
com.caverock:androidsvg-aar:1.4 androidsvg
LIST
bash aapt.sh

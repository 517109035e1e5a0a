#!/bin/bash
# One aapt run over the app's res/ and every AAR's res/: writes R.java for the app's packages and
# each library's, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")"
A=target/aar
S=(); P=(com.rentalio.kitaboocloud com.rentalio.epubreader com.rentalio.kitaboo.constants com.rentalio.database com.rentalio.services)
for d in $A/*/; do
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); P+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"); fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${P[*]}")"

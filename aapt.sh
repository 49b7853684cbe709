#!/bin/bash
# Links the app's resources with the AARs' (copied to target/aar by the pom): R.java for the app and each
# library in target/gen, the resources in target/pslschedule.apk (Robolectric reads it, see
# src/test/resources/com/android/tools/test_config.properties), and the AARs' classes in target/classes.
set -e
cd target/aar
for f in *.aar; do rm -rf ${f%.aar}; unzip -q -o $f -d ${f%.aar}; done
cd ../..
RES=""; PKGS=""
for d in target/aar/*/; do
  [ -d $d/res ] && [ "$(ls -A $d/res)" ] && RES="$RES -S $d/res"
  PKGS="$PKGS:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
mkdir -p target/gen target/classes
aapt package -f -m --auto-add-overlay --extra-packages ${PKGS#:} -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/pslschedule.apk
for d in target/aar/*/; do [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d target/classes; done

#!/bin/sh
# Unpacks the AARs named as arguments into target/classes, then makes R and target/app.ap_
# (resources and assets) with Debian's aapt.
set -e
F=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $F ] || { apt-get update -qq && apt-get install -y -qq aapt android-framework-res; }
rm -rf target/classes target/aar target/r
mkdir -p target/classes target/r target/aar
S= P=
for a in "$@"; do
  d=target/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'
  [ ! -d "$d/res" ] || S="$S -S $d/res"
  P="$P${P:+:}$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt p -f -m --auto-add-overlay --extra-packages "$P" -M src/main/AndroidManifest.xml -S src/main/res $S \
  -A src/main/assets -I $F -J target/r -F target/app.ap_
javac -nowarn -d target/classes $(find target/r -name R.java)

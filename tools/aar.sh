#!/bin/bash
# Run by Maven (exec plugin, generate-sources) from the project dir, after maven-dependency-plugin
# copied every AAR into target/aar/ and kotlin-android-extensions into target/kae/.
# Puts every AAR's classes and every R class into target/classes (so javac, kotlinc and surefire
# see them), links all resources into target/app.apk for Robolectric, and makes
# target/kotlin-android-extensions.jar for kotlinc's -Xplugin.
set -eu
T=target
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
app=$(pkg src/main/AndroidManifest.xml)
res=(-S src/main/res) pkgs=() assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/r && mkdir -p $T/r $T/classes
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(pkg "$d/AndroidManifest.xml"); [ -n "$p" ] && [ "$p" != "$app" ] && pkgs+=("$p")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J $T/r -F $T/app.apk
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r -name R.java)
java tools/Unshade.java $T/kae/kotlin-android-extensions-*.jar $T/kotlin-android-extensions.jar

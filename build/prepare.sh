#!/usr/bin/env bash
# Does the Android build steps that Maven has no plugin for here (see README):
# jetifies the support-library artifacts, unpacks the AARs' classes, links all resources with aapt2 into
# the resource apk Robolectric reads, writes R.java for the app and every library package, and fills the processor path.
set -euo pipefail
T="$1"; B="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
D="$T/deps"; X="$T/android"; mkdir -p "$X/res" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack_classes() { # jar dir
  unzip -qqo "$1" -x 'META-INF/*' 'module-info.class' -d "$2"
}

if [ ! -f "$X/libs.done" ] || [ "$B/pom.xml" -nt "$X/libs.done" ]; then
  rm -rf "$X" "$T/tools"; mkdir -p "$X/res" "$X/jetified" "$T/tools/proc"
  args=()
  for f in "$D"/support/*; do args+=("$f" "$X/jetified/$(basename "$f")"); done
  java -cp "$D/jetifier/*" "$B/build/Jetify.java" "${args[@]}"
  for j in "$D"/proc/*.jar "$X"/jetified/*.jar; do unpack_classes "$j" "$T/tools/proc"; done
  unzip -qqo "$D"/proc/lombok-*.jar 'META-INF/*' -d "$T/tools/proc"
  pkgs=""
  for a in "$D"/aar/*.aar "$X"/jetified/*.aar; do
    n="$(basename "$a" .aar)"; u="$X/aar/$n"; mkdir -p "$u"; unzip -qo "$a" -d "$u"
    case "$n" in monitor-*) dest="$T/test-classes";; *) dest="$T/classes";; esac
    [ -f "$u/classes.jar" ] && unpack_classes "$u/classes.jar" "$dest"
    for l in "$u"/libs/*.jar; do [ -f "$l" ] && unpack_classes "$l" "$dest"; done
    if [ -d "$u/res" ] && [ -n "$(ls -A "$u/res")" ]; then
      aapt2 compile --dir "$u/res" -o "$X/res/$n.zip"
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$u/AndroidManifest.xml" | head -1)"
    fi
  done
  echo "${pkgs#:}" > "$X/packages"
  touch "$X/libs.done"
fi

rm -f "$X/app.zip"
aapt2 compile --dir "$B/src/main/res" -o "$X/app.zip"
libs=(); for z in "$X"/res/*.zip; do libs+=(-R "$z"); done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest "$B/src/main/AndroidManifest.xml" "${libs[@]}" -R "$X/app.zip" \
  --auto-add-overlay -A "$B/src/main/assets" --java "$T/generated-sources/r" \
  --extra-packages "$(cat "$X/packages"):com.library:com.dueeeke.videocontroller"
printf 'android_resource_apk=%s\nandroid_custom_package=com.selnenex.brarovex\n' "$T/resources.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"

#!/usr/bin/env bash
# Android build steps Maven can't do, run by maven-antrun-plugin in generate-sources.
#  1. unpack every resolved .aar (lists from dependency:build-classpath): classes.jar (+ libs/*.jar)
#     into target/classes (main) or target/test-classes (test scope), so kotlinc, javac and
#     surefire see them as plain classes;
#  2. Debian's aapt (v1) compiles the app's and the libraries' res/ (after some fixes, see below)
#     and the app's assets against the Android 10 framework-res into target/resources.ap_, and
#     writes R.java for the app package and for every library package whose R.txt is not empty
#     (its code reads its own R at run time);
#  3. javac compiles those R classes into target/classes;
#  4. target/test-classes/com/android/tools/test_config.properties tells Robolectric where the
#     binary resources are (4.18 reads only android_resource_apk, android_merged_manifest and
#     android_custom_package; the apk alone is enough: manifest and assets are read from it).
# usage: build/android.sh <builddir> <javac release>   (run from the project folder)
set -euo pipefail
out=$1 release=$2
framework=/usr/share/android-framework-res/framework-res.apk
aars=$out/aar gen=$out/generated-sources/r

rm -rf "$aars" "$gen" && mkdir -p "$aars" "$gen" "$out/classes" "$out/test-classes"
unpack() { # <list file> <classes dir>
  local aar d
  { tr ':' '\n' < "$1"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    d=$aars/$(basename "$aar" .aar)
    unzip -qo "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    echo "$d"
  done
}
unpack "$out/aar-test.txt" "$out/test-classes" > /dev/null
mapfile -t libdirs < <(unpack "$out/aar-main.txt" "$out/classes")

# aapt v1 (Android 10) rejects in library values: the <id name=../> tag (every AGP-built aar), a
# format= on a framework attr in a declare-styleable (constraintlayout 2.x), and android:lStar
# (API 31; androidx.core >= 1.7, aliased in R below).
find "$aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<attr name="android:lStar"/>##g' {} +

S=() pkgs=()
for d in "${libdirs[@]}"; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o '[[:space:]]package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I "$framework" --extra-packages "$extra" -J "$gen" -F "$out/resources.ap_"

# androidx.core >= 1.7 reads R.styleable.ColorStateListItem_android_lStar: alias it to _lStar
find "$gen" -name R.java -exec sed -i -E \
  's#^(\s*public static final int ColorStateListItem_)lStar *= *([0-9]+);#&\n\1android_lStar = \2;#' {} +
javac --release "$release" -nowarn -d "$out/classes" $(find "$gen" -name R.java)

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_custom_package=com.pelviren.ex
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
EOF
echo "android.sh: ${#libdirs[@]} aars, R for com.pelviren.ex:$extra"

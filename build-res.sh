#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR into target/aar/ (test-only ones into target/aar-test/).
#  1. AAR classes.jar (+ libs/*.jar)  -> target/classes (main AARs) / target/test-classes (test AARs)
#  2. aapt: app res + every AAR's res -> target/generated-sources/r/**/R.java (app package,
#     every AAR package, and EXTRA_R_PACKAGES, all with the same ids) + target/app.ap_
#  3. target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=com.allatix.app.android
EXTRA_R_PACKAGES=app.chat.core:chat.message.main            # ":"-separated, more R classes with the app's ids

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "build-res.sh: needs Debian's aapt and android-framework-res:" >&2
  echo "  apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# 1. unzip the AARs, classes
mkdir -p "$T/classes" "$T/test-classes"
unpack_aars() {   # $1 = dir holding *.aar, $2 = destination class dir
  local a d j
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}"
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d "$2"
    done
  done
  rm -f "$2/module-info.class"
}
unpack_aars "$T/aar" "$T/classes"
unpack_aars "$T/aar-test" "$T/test-classes"

# 2. resources
RES_ARGS=(-S src/main/res)
PKGS=()
for d in "$T"/aar/*/; do
  d=${d%/}
  m="$d/AndroidManifest.xml"
  [ -f "$m" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ]; then
    # make aapt2-era AAR resources digestible for aapt 1:
    #  - <id name="x"/> (aapt2 shorthand)  ->  <item name="x" type="id"/>
    #  - android:lStar (API 31, androidx.core >= 1.7) is unknown to the API 29 framework-res: drop it
    { grep -rlE '<id name=|android:lStar' "$d/res" || true; } | xargs -r sed -i \
      -e 's#<id name="\([^"]*\)" */>#<item name="\1" type="id"/>#g' \
      -e '/<attr name="android:lStar"\/>/d' -e 's/ *android:lStar="[^"]*"//g'
    RES_ARGS+=(-S "$d/res")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" ${EXTRA_R_PACKAGES//:/ } | sort -u | paste -sd: -)

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/app.ap_"

# androidx.core >= 1.7 reads R.styleable.ColorStateListItem_android_lStar (NoSuchFieldError otherwise, e.g. in
# ContextCompat.getColorStateList). android:lStar was dropped above, so alias it to the app:lStar index.
for r in $(grep -rL 'ColorStateListItem_android_lStar' "$T/generated-sources/r" --include=R.java); do
  sed -i -E 's/^( *)public static final int ColorStateListItem_lStar *= *([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$r"
done

# 3. tell Robolectric where the binary resources and the manifest are
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
EOF

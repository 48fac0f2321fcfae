#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin (copy-dependencies,
# includeTypes=aar) has copied every AAR to $BUILD_DIR/aar-files/.
#  0. each .aar is unzipped into $BUILD_DIR/aars/<file name without .aar>/
#  1. aapt2: app res + every AAR's res -> R.java for the app package (target/generated-sources/r),
#     the same R for every AAR package (target/generated-sources/r-libs, javac only), and a binary
#     resource apk (target/resources.ap_) for Robolectric. One link step, so all ids agree.
#  2. every AAR's classes.jar (and libs/*.jar) is extracted into target/aar-classes and copied into
#     target/classes, because Maven never puts an AAR on a class path.
set -euo pipefail
: "${AAPT2:=aapt2}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
: "${BASEDIR:?}" "${BUILD_DIR:?}" "${CLASSES_DIR:?}" "${APP_PACKAGE:?}"

command -v "$AAPT2" >/dev/null || { echo "android-resources.sh: '$AAPT2' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-resources.sh: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }

AAR_FILES="$BUILD_DIR/aar-files"
AARS_DIR="$BUILD_DIR/aars"
R_DIR="$BUILD_DIR/generated-sources/r"            # app R.java (kotlinc + javac)
R_LIBS_DIR="$BUILD_DIR/generated-sources/r-libs"  # AAR packages' R.java (javac only)
FLAT_DIR="$BUILD_DIR/aapt2"
AAR_CLASSES_DIR="$BUILD_DIR/aar-classes"
APK="$BUILD_DIR/resources.ap_"
rm -rf "$R_DIR" "$R_LIBS_DIR" "$AARS_DIR" "$FLAT_DIR" "$AAR_CLASSES_DIR"
mkdir -p "$R_DIR" "$R_LIBS_DIR" "$AARS_DIR" "$FLAT_DIR" "$AAR_CLASSES_DIR" "$CLASSES_DIR"
JAR_TOOL="jar"; [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/jar" ] && JAR_TOOL="$JAVA_HOME/bin/jar"
shopt -s nullglob

# 0. unzip the AARs
for f in "$AAR_FILES"/*.aar; do
  d="$AARS_DIR/$(basename "$f" .aar)"
  mkdir -p "$d" && (cd "$d" && "$JAR_TOOL" xf "$f")
done

# 1. resources. aapt (v1) rejects what AGP's aapt2 wrote into AARs (<id name=".."/>, <attr format=".."
#    name="android:..">), so aapt2 from the same Debian package: compile every res dir, then link with
#    the libraries as overlays (-R, a later one wins) and the app's own res last, so the app wins.
overlays=()
keep_r=()   # R of the stand-ins' packages stays beside the app's R, where kotlinc sees it
extra_pkgs=()
for aar in "$AARS_DIR"/*/; do
  aar="${aar%/}"; name=$(basename "$aar")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    "$AAPT2" compile --dir "$aar/res" -o "$FLAT_DIR/$name.flata"
    overlays+=(-R "$FLAT_DIR/$name.flata")
  fi
  if [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then extra_pkgs+=("$pkg"); fi
  fi
done
# library stand-ins under stubs/<library>/ may bring res/ and a manifest naming their R package
for stub in "$BASEDIR"/stubs/*/; do
  stub="${stub%/}"; name="stub-$(basename "$stub")"
  if [ -d "$stub/res" ]; then
    "$AAPT2" compile --dir "$stub/res" -o "$FLAT_DIR/$name.flata"
    overlays+=(-R "$FLAT_DIR/$name.flata")
  fi
  if [ -f "$stub/AndroidManifest.xml" ]; then
    stub_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$stub/AndroidManifest.xml" | head -n1)
    extra_pkgs+=("$stub_pkg"); keep_r+=(-not -path "./${stub_pkg//.//}/R.java")
  fi
done
"$AAPT2" compile --dir "$BASEDIR/src/main/res" -o "$FLAT_DIR/app.flata"
extra=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)

"$AAPT2" link -o "$APK" \
  --manifest "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  --java "$R_DIR" \
  ${extra:+--extra-packages "$extra"} \
  --auto-add-overlay \
  $( [ -d "$BASEDIR/src/main/assets" ] && echo -A "$BASEDIR/src/main/assets" ) \
  "${overlays[@]}" -R "$FLAT_DIR/app.flata"

# keep only the app's R.java in R_DIR; the AAR packages' copies go to R_LIBS_DIR (javac only:
# kotlinc need not parse 45 copies of a 35,000-line file)
app_r_rel="${APP_PACKAGE//.//}/R.java"
(cd "$R_DIR" && find . -name R.java ! -path "./$app_r_rel" "${keep_r[@]}" | while read -r f; do
   mkdir -p "$R_LIBS_DIR/$(dirname "$f")"; mv "$f" "$R_LIBS_DIR/$f"; done)

# 2. AAR classes. target/aar-classes is kotlinc's: kotlinc must not find its own -d directory
#    (target/classes) on its -cp, or nested classes there become "Cannot access ...".
#    target/classes gets a copy for javac, the test compile and surefire.
for j in "$AARS_DIR"/*/classes.jar "$AARS_DIR"/*/libs/*.jar; do
  (cd "$AAR_CLASSES_DIR" && "$JAR_TOOL" xf "$j")
done
rm -f "$AAR_CLASSES_DIR/META-INF/MANIFEST.MF"
cp -a "$AAR_CLASSES_DIR/." "$CLASSES_DIR/"

echo "android-resources.sh: R for $APP_PACKAGE + ${#extra_pkgs[@]} AAR packages, $(( ${#overlays[@]} / 2 )) AAR res dirs -> $APK"

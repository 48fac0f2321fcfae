#!/usr/bin/env bash
# Runs kotlin-compiler-embeddable (copied to $KOTLINC_DIR by maven-dependency-plugin) with the
# kotlin-android-extensions compiler plugin (synthetic view properties from res/layout).
# Extra arguments (-cp, -d, -module-name, source roots) come from the pom; KOTLINC_EXTRA_ARGS (e.g.
# "-language-version 1.6 -api-version 1.6" for old code) and KOTLINC_JVM_OPTS from the environment.
# Sources are directories: kotlinc compiles the .kt files and reads the .java files beside them.
#  -Xskip-metadata-version-check: android-all 15 and androidx.test:monitor carry Kotlin 1.9 metadata.
#  -Xnullability-annotations=@android.annotation:warn: android-all has the framework's real
#     @android.annotation.Nullable/NonNull (the SDK's android.jar has none, or "Recently" ones that
#     only warn), so without it Kotlin code written against android.jar fails, e.g.
#     findViewById<TextView>(id).text -> "only safe (?.) or non-null asserted (!!.) calls are allowed".
set -euo pipefail
: "${KOTLINC_DIR:?}" "${KOTLIN_VERSION:?}" "${APP_PACKAGE:?}" "${RES_DIR:?}" "${JVM_TARGET:=1.8}"
JAVA="${JAVA_HOME:+$JAVA_HOME/bin/}java"
# nothing to do when no source root given holds a .kt file (kotlinc would fail with "no source files")
kt=0; for a in "$@"; do [ -d "$a" ] && [ -n "$(find "$a" -name '*.kt' -print -quit)" ] && kt=1; done
[ "$kt" = 1 ] || { echo "kotlinc.sh: no Kotlin sources"; exit 0; }
# skip when the sources, the class path and the arguments are the same as for the last compile into -d
out=""; prev=""; for a in "$@"; do [ "$prev" = "-d" ] && out="$a"; prev="$a"; done
sum=$( { printf '%s\n' "$@"; for a in "$@"; do [ -d "$a" ] && find "$a" -type f \( -name '*.kt' -o -name '*.java' \) | sort | xargs cat; done; find "$RES_DIR" -type f | sort | xargs cat; for a in "$@"; do case "$a" in -Xfriend-paths=*) cat "${a#*=}"/.kotlinc-*.sha1 2>/dev/null || true;; esac; done; } | sha1sum | cut -d' ' -f1)
stamp="$out/.kotlinc-$(echo "$out" | sha1sum | cut -c1-8).sha1"
[ -n "$out" ] && [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$sum" ] && { echo "kotlinc.sh: up to date"; exit 0; }
rm -f "$stamp"
"$JAVA" ${KOTLINC_JVM_OPTS:--Xmx2g -Xss4m} -cp "$KOTLINC_DIR/*" \
  org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -nowarn -jvm-target "$JVM_TARGET" \
  -Xskip-metadata-version-check \
  -Xnullability-annotations=@android.annotation:warn \
  -Xplugin="$KOTLINC_DIR/kotlin-android-extensions.jar" \
  -P "plugin:org.jetbrains.kotlin.android:package=$APP_PACKAGE" \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$RES_DIR" \
  -P "plugin:org.jetbrains.kotlin.android:features=views" \
  ${KOTLINC_EXTRA_ARGS:-} \
  "$@"
if [ -n "$out" ]; then echo "$sum" > "$stamp"; fi

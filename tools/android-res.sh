#!/usr/bin/env bash
# Explodes the AARs that maven-dependency-plugin copied, puts their classes on the class path
# (by unzipping classes.jar / libs/*.jar into target/classes or target/test-classes) and runs
# Debian's aapt to produce R.java (app package + extra packages + every AAR's package) and a
# compiled resource package (resources.ap_) that Robolectric's binary resource mode loads.
#
# usage: android-res.sh <project.basedir> <project.build.directory> <extra packages, colon-separated>
set -euo pipefail
base=$1; out=$2; extra_pkgs=${3:-}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
if ! command -v "$AAPT" >/dev/null || [ ! -f "$fw" ]; then
  echo "android-res.sh: needs Debian's aapt and $fw (apt-get install -y aapt android-framework-res)" >&2
  exit 1
fi

# unzip if the machine has it, else the JDK's jar tool (always there with Maven)
xzip() {
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# $1: folder with *.aar (from dependency:copy-dependencies), $2: explode root, $3: class output dir
explode() {
  local aar name d j
  rm -rf "$2"; mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d="$2/$name"
    mkdir -p "$d"
    xzip "$aar" "$d"
    if [ -f "$d/classes.jar" ]; then xzip "$d/classes.jar" "$3"; fi
    for j in "$d"/libs/*.jar; do
      if [ -e "$j" ]; then xzip "$j" "$3"; fi
    done
  done
}

explode "$out/aar/main-files" "$out/aar/main" "$out/classes"
explode "$out/aar/test-files" "$out/aar/test" "$out/test-classes"

# The app's res first: with several -S, aapt lets the first match win and
# --auto-add-overlay adds what only the later (library) folders define.
res_args=(-S "$base/src/main/res")
pkgs=()
for d in $(ls -d "$out"/aar/main/*/ 2>/dev/null | sort); do
  if [ -d "$d/res" ]; then res_args+=(-S "${d%/}/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
if [ -n "$extra_pkgs" ]; then IFS=: read -r -a more <<<"$extra_pkgs"; pkgs+=("${more[@]}"); fi
pkg_list=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

gen="$out/generated-sources/aapt"
rm -rf "$gen" "$out/aapt"; mkdir -p "$gen" "$out/aapt"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$fw" \
  -J "$gen" \
  --extra-packages "$pkg_list" \
  --output-text-symbols "$out/aapt" \
  -F "$out/aapt/resources.ap_"
cp "$base/src/main/AndroidManifest.xml" "$out/aapt/AndroidManifest.xml"
echo "android-res.sh: R.java for $(echo "$pkg_list" | tr ':' '\n' | wc -l) extra packages; $out/aapt/resources.ap_"

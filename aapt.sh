#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, from the project's base dir, after
# maven-dependency-plugin copied the AARs to target/aar (compile scope) and target/aar-test (test scope).
# 1. unpacks each AAR; its classes.jar (and libs/*.jar) go to target/classes, or to target/test-classes for test AARs;
# 2. compiles src/main/res + every AAR's res/ with aapt into target/resources.ap_ (read by Robolectric)
#    and R.java for the app package and for every AAR package (target/generated-sources/r).
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
  if [ "$(id -u)" = 0 ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "aapt.sh: needs: apt-get install aapt android-framework-res unzip" >&2; exit 1
  fi
fi
T=target res=() pkgs=() assets=()
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
  d=${aar%.aar} out=$T/classes
  [[ $aar == $T/aar-test/* ]] && out=$T/test-classes
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ $out = $T/classes ]; then
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
mkdir -p $T/generated-sources/r
# the first -S wins over the later ones (app res overrides AAR res); AAR res only become overlays: --auto-add-overlay
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I $FW --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_

#!/usr/bin/env bash
# Does the Android build's part that Maven can't: unpacks the AARs that the dependency plugin
# copied, puts their classes on the class path and runs Debian's aapt over the app's and the
# libraries' resources, which gives the R classes and the resource apk that Robolectric reads.
# Usage: android-resources.sh <maven target directory>
set -euo pipefail
target=$1
project=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# With several -S the first wins: third-party libraries, support design, the rest of support and
# android.arch, androidx last (support layouts name support classes; androidx classes must win).
rank() {
  case $1 in
    androidx/*) echo 3 ;;
    com/android/support/design/*) echo 1 ;;
    com/android/support/* | android/arch/*) echo 2 ;;
    *) echo 0 ;;
  esac
}
aars=$(cd "$target/aars" && find . -name '*.aar' | sed 's|^\./||' | while read -r a; do
  echo "$(rank "$a") $a"; done | sort | cut -d' ' -f2)

res=() assets=() packages=()
for aar in $aars; do
  dir=$target/aar/$(basename "$aar" .aar)
  unzip -qo "$target/aars/$aar" -d "$dir"
  classes=$target/classes
  case $aar in androidx/test/*) classes=$target/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then assets+=(-A "$dir/assets"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# aapt refuses a second definition of an enum or flag attribute: the androidx copies of those
# that other libraries define become plain references in styleables and go at top level.
attrs=$(for aar in $aars; do
  v=$target/aar/$(basename "$aar" .aar)/res/values/values.xml
  case $aar in androidx/*) continue ;; esac
  if [ -f "$v" ]; then perl -0ne 'print "$1\n" while /<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?<!\/)>/g' "$v"; fi
done | sort -u)
for aar in $aars; do
  v=$target/aar/$(basename "$aar" .aar)/res/values/values.xml
  case $aar in androidx/*) [ -f "$v" ] || continue ;; *) continue ;; esac
  ATTRS=$attrs perl -0pi -e 'BEGIN { %n = map { $_ => 1 } split /\s+/, $ENV{ATTRS} }
    s{(<declare-styleable\b.*?</declare-styleable>)}{my $b = $1;
      $b =~ s{<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?<!/)>.*?</attr>}{$n{$1} ? "<attr name=\"$1\"/>" : $&}gse;
      $b}gse;
    s{<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?<!/)>.*?</attr>}{$n{$1} ? "" : $&}gse' "$v"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$project/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$project/src/main/res" "${res[@]}" -A "$project/src/main/assets" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/app.ap_"

#!/bin/bash
# Links src/main/java and stubs/java into target/src, less the first-commit files listed in
# build-excludes.txt (those that don't compile yet); both compilers read target/src.
set -e
cd "$(dirname "$0")"
rm -rf target/src; mkdir -p target/src
for root in src/main/java stubs/java; do
  [ -d $root ] || continue
  (cd $root && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
    if ! grep -qxF "$f" build-excludes.txt; then
      mkdir -p "target/src/$(dirname "$f")"; ln -s "$PWD/$root/$f" "target/src/$f"
    fi
  done
done

#!/usr/bin/env python3
"""Full-tree compile: src/main/java + src/pending/java + stubs (Maven profile `pending`).

Prints the error count per package: the Kotlin phase first (all of kotlinc's errors); the Java phase (javac with
-Xmaxerrs 100000 -XDshould-stop.ifError=FLOW) runs only once the Kotlin phase passes.
Usage: build-tools/full-compile.py [PACKAGE]   with PACKAGE (e.g. co.torrolia.android.day) also prints its errors.
The whole Maven output is kept in target/full-compile.log.
"""
import collections, os, re, shutil, subprocess, sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
os.makedirs("target", exist_ok=True)
# classes of files that moved or changed must not linger from an earlier run
for stale in ("target/classes/co", "target/kotlin-classes"):
    shutil.rmtree(stale, ignore_errors=True)
run = subprocess.run(["mvn", "-B", "-ntp", "-Ppending", "compile"], capture_output=True, text=True)
out = run.stdout + run.stderr
open("target/full-compile.log", "w").write(out)

pattern = re.compile(r"^\[ERROR\] (?:\S*?/(?:src/(?:main|pending)/java|stubs)/)(\S+?)\.(kt|java)(?::? ?[\[(](\d+), ?(\d+)[\])])? ?(.*)$")
errors, seen = collections.defaultdict(list), set()
phase = None
for line in out.splitlines():
    m = pattern.match(line)
    if not m or m.groups() in seen:
        continue
    seen.add(m.groups())
    path, ext, row, col, msg = m.groups()
    phase = phase or ("Kotlin" if ext == "kt" else "Java")
    package = os.path.dirname(path).replace("/", ".")
    errors[package].append(f"{path}.{ext}:{row}:{col}: {msg.strip()}")

if run.returncode == 0:
    print("full-tree compile: no errors")
    sys.exit(0)
if not errors:
    print(out[-5000:])
    sys.exit(1)
print(f"full-tree compile: {phase} phase, {sum(map(len, errors.values()))} errors")
for package in sorted(errors):
    print(f"{len(errors[package]):6d}  {package}")
if len(sys.argv) > 1:
    for e in errors.get(sys.argv[1], []):
        print(e)
sys.exit(1)

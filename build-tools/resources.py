#!/usr/bin/env python3
"""Build step run by pom.xml (generate-sources): the Android parts plain Maven lacks.

- unpacks each AAR that Maven copied to target/aars (classes to target/classes, or to
  target/test-classes for AARs only the tests use);
- pins every resource of src/main/res and the AARs that src's two R classes name to the id they give it (res/values/public.xml
  in a merged copy of src/main/res);
- compiles the app's and the AARs' resources with Debian's aapt against framework-res.apk into
  target/resources.ap_, generating the libraries' R classes (the app's own R classes stay those in src);
- writes the test_config.properties Robolectric reads.
usage: resources.py <project dir> <target dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

base, target = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "at.orf.android.oe3"
OWN_R = ["at/orf/android/oe3/R.java", "at/orf/android/orfaudioplayer/R.java"]
app_res = os.path.join(base, "src/main/res")
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
assets = os.path.join(base, "src/main/assets")


def aar_names(folder):
    d = os.path.join(target, "aars", folder)
    return sorted(f for f in os.listdir(d) if f.endswith(".aar")) if os.path.isdir(d) else []


def unpack(aar, classes_dir):
    out = os.path.join(target, "aars/unpacked", aar[:-4])
    stamp = os.path.join(out, ".done")
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(target, "aars/all", aar)) as z:
            z.extractall(out)
        open(stamp, "w").close()
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.endswith("/") or (n.startswith("META-INF/") and not n.endswith(".kotlin_module")):
                        continue
                    dest = os.path.join(classes_dir, n)
                    if not os.path.exists(dest):
                        os.makedirs(os.path.dirname(dest), exist_ok=True)
                        with open(dest, "wb") as f:
                            f.write(z.read(n))
    return out


def patch_res(src, dest):
    """A copy of an AAR's res that aapt v1 (API 29) accepts."""
    shutil.rmtree(dest, ignore_errors=True)
    shutil.copytree(src, dest)
    early_ids = set()
    for root, _, files in os.walk(dest):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(root, name)
            text = open(path, encoding="utf-8").read()
            new = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r"\1", new)
            new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", new)
            if "/layout" in root:
                early_ids |= set(re.findall(r'@id/([\w.]+)', new))
            if new != text:
                open(path, "w", encoding="utf-8").write(new)
    if early_ids:
        os.makedirs(os.path.join(dest, "values"), exist_ok=True)
        with open(os.path.join(dest, "values", "early_ids.xml"), "w") as f:
            f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(early_ids)) + "</resources>\n")


def navigation_as_transition(res):
    """aapt v1 has no navigation type: the graphs go in as transition, which it compiles as plain
    XML (NavInflater reads any compiled XML), pinned to the R class's navigation ids."""
    nav = os.path.join(res, "navigation")
    if not os.path.isdir(nav):
        return
    os.rename(nav, os.path.join(res, "transition"))
    for root, _, files in os.walk(res):
        for name in files:
            path = os.path.join(root, name)
            if name.endswith(".xml"):
                text = open(path, encoding="utf-8").read()
                if "@navigation/" in text:
                    open(path, "w", encoding="utf-8").write(text.replace("@navigation/", "@transition/"))


def own_ids():
    """type -> name -> id, from the two R classes in src (they agree)."""
    ids = {}
    for r in OWN_R:
        text = open(os.path.join(base, "src/main/java", r), encoding="utf-8").read()
        for block in re.finditer(r"class (\w+) \{(.*?)\n\s*\}", text, re.S):
            kind = block.group(1)
            if kind == "styleable":
                continue
            for name, value in re.findall(r"public static int (\w+) = (0x[0-9a-fA-F]+|\d+);", block.group(2)):
                ids.setdefault(kind, {})[name] = int(value, 0)
    return ids


def defined_resources(res):
    """type -> names that a res folder defines."""
    found = {}
    add = lambda kind, name: found.setdefault(kind, set()).add(name)
    for folder in sorted(os.listdir(res)):
        path = os.path.join(res, folder)
        kind = folder.split("-")[0]
        for name in sorted(os.listdir(path)):
            text = open(os.path.join(path, name), encoding="utf-8", errors="replace").read() if name.endswith(".xml") else ""
            if kind == "values":
                for tag, rname in re.findall(r'<(string|color|dimen|style|plurals|integer|attr|bool|array|string-array|integer-array|drawable)\s+name="([^"]+)"', text):
                    tag = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                    if not rname.startswith("android:"):
                        add(tag, rname)
                for rtype, rname in re.findall(r'<item\s+(?:type="(\w+)"\s+name="([^"]+)")', text):
                    add(rtype, rname)
                for rname in re.findall(r'<item\s+name="([^"]+)"\s+type="id"', text):
                    add("id", rname)
            else:
                add(kind, name.split(".")[0])
            for rname in re.findall(r'@\+id/([\w.]+)', text):
                add("id", rname)
    return found


def write_public(res, ids, library_res):
    """Pins each resource the R classes name that the app or an AAR defines."""
    found = defined_resources(res)
    for d in library_res:
        for kind, names in defined_resources(d).items():
            found.setdefault(kind, set()).update(names)
    lines = []
    for kind, names in sorted(found.items()):
        # aapt v1 insists on attr being the first type (0x01), so attrs can't take the R ids.
        if kind == "attr":
            continue
        # Navigation graphs go to aapt v1 as transition (see navigation_as_transition).
        r_kind = "navigation" if kind == "transition" else kind
        for name in sorted(names):
            key = name.replace(".", "_")
            if key in ids.get(r_kind, {}):
                lines.append('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[r_kind][key]))
    with open(os.path.join(res, "values", "public.xml"), "w") as f:
        f.write("<resources>\n" + "".join(lines) + "</resources>\n")
    # aapt v1 takes a public id as defined only where a values file declares it, not where a
    # layout's @+id does.
    declared = set()
    for name in os.listdir(os.path.join(res, "values")):
        text = open(os.path.join(res, "values", name), encoding="utf-8").read()
        declared |= set(re.findall(r'<item\s+type="id"\s+name="([^"]+)"', text))
        declared |= set(re.findall(r'<item\s+name="([^"]+)"\s+type="id"', text))
    pinned = sorted(n for n in found.get("id", ()) if n.replace(".", "_") in ids.get("id", {}) and n not in declared)
    with open(os.path.join(res, "values", "pinned_ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join('  <item type="id" name="%s"/>\n' % n for n in pinned) + "</resources>\n")


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    main_aars = set(aar_names("main"))
    res_dirs, packages = [], []
    for aar in aar_names("all"):
        out = unpack(aar, classes if aar in main_aars else test_classes)
        if aar not in main_aars:
            continue
        pkg = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()).group(1)
        if os.path.isdir(os.path.join(out, "res")) and os.listdir(os.path.join(out, "res")):
            dest = os.path.join(target, "aars/res", aar[:-4])
            patch_res(os.path.join(out, "res"), dest)
            res_dirs.append(dest)
        if pkg not in packages and pkg != APP_PACKAGE:
            packages.append(pkg)

    merged = os.path.join(target, "app-res")
    shutil.rmtree(merged, ignore_errors=True)
    if os.path.isdir(app_res):
        shutil.copytree(app_res, merged)
    os.makedirs(os.path.join(merged, "values"), exist_ok=True)
    navigation_as_transition(merged)
    write_public(merged, own_ids(), res_dirs)

    gen = os.path.join(target, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-S", merged]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", gen, "--extra-packages", ":".join(packages), "-F", apk,
            "--min-sdk-version", "21", "--target-sdk-version", "29"]
    subprocess.run(cmd, check=True)

    for r in OWN_R:
        path = os.path.join(gen, r)
        if os.path.exists(path):
            os.remove(path)
    # androidx.core reads ColorStateListItem_android_lStar, whose attr aapt v1 can't take.
    for root, _, files in os.walk(gen):
        for name in files:
            path = os.path.join(root, name)
            text = open(path, encoding="utf-8").read()
            m = re.search(r"public static final int ColorStateListItem_lStar\s*=\s*(\d+);", text)
            if m and "ColorStateListItem_android_lStar" not in text:
                text = text.replace(m.group(0), m.group(0) + "\n        public static final int ColorStateListItem_android_lStar = %s;" % m.group(1))
                open(path, "w", encoding="utf-8").write(text)

    config = os.path.join(test_classes, "com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, assets, APP_PACKAGE))


main()

#!/usr/bin/env python3
"""Writes src/main/res/raw/appembedded: a gzip tar of src/main/assets/shake-game with the top-level
folder shake-game/, the web bundle that the app unpacks under <files parent>/appembedded.
Run from the project's root after changing a page: python3 scripts/make_embedded.py"""
import gzip, io, os, tarfile

SRC = os.path.join('src', 'main', 'assets')
TOP = 'shake-game'


def add(tar, path, arc):
    info = tar.gettarinfo(path, arc)
    info.mtime = 0
    info.uid = info.gid = 0
    info.uname = info.gname = ''
    info.mode = 0o755 if info.isdir() else 0o644
    if info.isdir():
        tar.addfile(info)
    else:
        with open(path, 'rb') as f:
            tar.addfile(info, f)


if __name__ == '__main__':
    buf = io.BytesIO()
    with tarfile.open(fileobj=buf, mode='w', format=tarfile.USTAR_FORMAT) as tar:
        for root, dirs, files in os.walk(os.path.join(SRC, TOP)):
            dirs.sort()
            add(tar, root, os.path.relpath(root, SRC))
            for name in sorted(files):
                add(tar, os.path.join(root, name), os.path.relpath(os.path.join(root, name), SRC))
    raw = os.path.join('src', 'main', 'res', 'raw')
    os.makedirs(raw, exist_ok=True)
    with open(os.path.join(raw, 'appembedded'), 'wb') as out:
        with gzip.GzipFile(filename='', mode='wb', fileobj=out, mtime=0) as gz:
            gz.write(buf.getvalue())

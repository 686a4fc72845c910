#!/usr/bin/env python3
"""Swaps two resource type ids of the app package (0x7f) in a resources.ap_ file made by aapt.

aapt v1 insists that type 1 is attr, but R.java gives type 1 to anim and type 4 to attr. The build
pins anim at type 4 in public.xml and then swaps types 1 and 4 everywhere: the type chunks and
type names of resources.arsc and every resource id in its values and bags and in the compiled XML
files.

usage: swap_res_types.py resources.ap_ 1 4
"""
import struct
import sys
import zipfile

ID_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


class Swapper:
    def __init__(self, a, b):
        self.a, self.b = a, b

    def rid(self, value):
        if value >> 24 == 0x7F:
            t = (value >> 16) & 0xFF
            if t in (self.a, self.b):
                return (value & 0xFF00FFFF) | ((self.b if t == self.a else self.a) << 16)
        return value

    def u32(self, buf, off):
        buf[off:off + 4] = struct.pack('<I', self.rid(struct.unpack_from('<I', buf, off)[0]))

    def value(self, buf, off):
        # Res_value: size u16, res0 u8, dataType u8, data u32
        if buf[off + 3] in ID_TYPES:
            self.u32(buf, off + 4)

    def table(self, buf):
        header_size = struct.unpack_from('<H', buf, 2)[0]
        off = header_size
        while off < len(buf):
            kind, _, size = struct.unpack_from('<HHI', buf, off)
            if kind == 0x0200:
                self.package(buf, off, size)
            off += size

    def package(self, buf, start, size):
        header_size = struct.unpack_from('<H', buf, start + 2)[0]
        type_strings = struct.unpack_from('<I', buf, start + 8 + 4 + 256)[0]
        self.swap_strings(buf, start + type_strings)
        off = start + header_size
        while off < start + size:
            kind, _, chunk_size = struct.unpack_from('<HHI', buf, off)
            if kind in (0x0201, 0x0202):
                t = buf[off + 8]
                if t in (self.a, self.b):
                    buf[off + 8] = self.b if t == self.a else self.a
            if kind == 0x0201:
                self.type_chunk(buf, off)
            off += chunk_size

    def swap_strings(self, buf, pool):
        header_size = struct.unpack_from('<H', buf, pool + 2)[0]
        ia, ib = pool + header_size + 4 * (self.a - 1), pool + header_size + 4 * (self.b - 1)
        buf[ia:ia + 4], buf[ib:ib + 4] = buf[ib:ib + 4], buf[ia:ia + 4]

    def type_chunk(self, buf, start):
        header_size = struct.unpack_from('<H', buf, start + 2)[0]
        entry_count, entries_start = struct.unpack_from('<II', buf, start + 12)
        for i in range(entry_count):
            rel = struct.unpack_from('<I', buf, start + header_size + 4 * i)[0]
            if rel == 0xFFFFFFFF:
                continue
            entry = start + entries_start + rel
            entry_size, flags = struct.unpack_from('<HH', buf, entry)
            if flags & 0x0001:
                self.u32(buf, entry + 8)  # parent
                count = struct.unpack_from('<I', buf, entry + 12)[0]
                item = entry + entry_size
                for _ in range(count):
                    self.u32(buf, item)  # attribute of the bag item
                    self.value(buf, item + 4)
                    item += 12
            else:
                self.value(buf, entry + entry_size)

    def xml(self, buf):
        off = struct.unpack_from('<H', buf, 2)[0]
        while off < len(buf):
            kind, header_size, size = struct.unpack_from('<HHI', buf, off)
            if kind == 0x0180:
                for item in range(off + header_size, off + size, 4):
                    self.u32(buf, item)
            elif kind == 0x0102:
                ext = off + header_size
                attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
                for i in range(attr_count):
                    self.value(buf, ext + attr_start + i * attr_size + 12)
            elif kind == 0x0104:
                self.value(buf, off + header_size + 4)
            off += size


def main(path, a, b):
    swapper = Swapper(a, b)
    with zipfile.ZipFile(path) as source:
        entries = [(info, bytearray(source.read(info))) for info in source.infolist()]
    for info, data in entries:
        if info.filename == 'resources.arsc':
            swapper.table(data)
        elif len(data) >= 8 and struct.unpack_from('<H', data, 0)[0] == 0x0003:
            swapper.xml(data)
    with zipfile.ZipFile(path, 'w') as target:
        for info, data in entries:
            target.writestr(info, bytes(data))


if __name__ == '__main__':
    main(sys.argv[1], int(sys.argv[2]), int(sys.argv[3]))

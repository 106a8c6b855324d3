import re, subprocess, sys, os
home=os.path.expanduser("~/.m2/repository")
top = [l for l in open("top.txt").read().split() if l]
pins = {}
def vkey(v):
    return [int(x) if x.isdigit() else -1 for x in re.split(r'[.-]', v)]
def pomfile(g,a,v): return f"{home}/{g.replace('.','/')}/{a}/{v}/{a}-{v}.pom"
def write():
    deps = "\n".join(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type></dependency>" for g,a,v,t in (x.split(':') for x in top))
    mg = "\n".join(f"      <dependency><groupId>{ga.split(':')[0]}</groupId><artifactId>{ga.split(':')[1]}</artifactId><version>{v}</version><type>{t}</type></dependency>" for ga,v in sorted(pins.items()) for t in ("aar","jar"))
    open("pom.xml","w").write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>x</groupId><artifactId>seed</artifactId><version>1</version><packaging>pom</packaging>
<dependencyManagement><dependencies>
{mg}
</dependencies></dependencyManagement>
<dependencies>
{deps}
</dependencies></project>""")
def run():
    write()
    r = subprocess.run(["mvn","-B","-q","org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree","-Dverbose","-DoutputFile=tree.txt"],capture_output=True,text=True)
    return r.returncode, r.stdout+r.stderr
for i in range(100):
    rc,out = run()
    if rc != 0:
        m = re.search(r"Could not resolve version conflict among \[(.*?)\] ->", out)
        if not m: print(out[-3000:]); sys.exit(1)
        for e in m.group(1).split(", "):
            n=e.split(" -> ")[-1]; g,a,t,v=n.split(":")[:4]; v=re.sub(r"[\[\]]","",v).split(",")[0]
            if vkey(v) > vkey(pins.get(f"{g}:{a}","0")): pins[f"{g}:{a}"]=v
        print("conflict -> pins", len(pins)); continue
    seen = {}
    for line in open("tree.txt"):
        for m in re.finditer(r"([\w.\-]+):([\w.\-]+):(jar|aar|pom):([0-9][^:\s)]*):(\w+)", line):
            g,a,t,v,s = m.groups()
            if g=="x": continue
            seen.setdefault(f"{g}:{a}", set()).add(v)
    changed=False
    want = {ga:max(vs,key=vkey) for ga,vs in seen.items()}
    # same-group constraints from dependencyManagement of poms in the closure
    for ga,v in list(want.items()):
        g,a=ga.split(":")
        try: txt=open(pomfile(g,a,v)).read()
        except: continue
        dm=re.search(r"<dependencyManagement>(.*?)</dependencyManagement>", txt, re.S)
        if not dm: continue
        for d in re.findall(r"<dependency>(.*?)</dependency>", dm.group(1), re.S):
            dg=re.search(r"<groupId>(.*?)</groupId>",d).group(1); da=re.search(r"<artifactId>(.*?)</artifactId>",d).group(1)
            dv=re.search(r"<version>\[?([^\]<,]*)",d)
            if dg!=g or not dv or f"{dg}:{da}" not in want: continue
            if vkey(dv.group(1))>vkey(want[f"{dg}:{da}"]): want[f"{dg}:{da}"]=dv.group(1)
    for ga,v in want.items():
        if pins.get(ga)!=v and (ga not in pins or vkey(v)>vkey(pins[ga])):
            pins[ga]=v; changed=True
    print("iter",i,"pins",len(pins),"changed",changed)
    if not changed: break
res=[]
for ga,v in sorted(pins.items()):
    g,a=ga.split(":")
    pk="jar"
    try:
        mm=re.search(r"<packaging>(\w+)</packaging>", open(pomfile(g,a,v)).read())
        if mm: pk=mm.group(1)
    except: pk="MISSINGPOM"
    res.append(f"{g}:{a}:{v}:{pk}")
open("flat.txt","w").write("\n".join(res)+"\n")
print("\n".join(res))

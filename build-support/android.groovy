// Run by gmavenplus at generate-sources. 1) Walks the Android roots (dependencies that exclude *:*) like Gradle:
// module metadata first, POM otherwise, highest version wins; swaps every AAR for its classes.jar on Maven's
// resolved artifacts. 2) Merges manifests and assets, runs Debian's aapt for R.java and resources.ap_.
// 3) Writes Robolectric's test_config.properties.
import groovy.json.JsonSlurper
import groovy.xml.XmlNodePrinter
import groovy.xml.XmlParser
import org.apache.maven.artifact.handler.ArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.project.DefaultProjectBuildingRequest
import org.apache.maven.project.ProjectBuilder
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.ArtifactResolutionException

def props = new Properties(); props.putAll(project.properties); props.putAll(session.userProperties)
def base = project.basedir, out = new File(project.build.directory, 'android')
def repoSystem = session.container.lookup(RepositorySystem), rs = session.repositorySession, repos = project.remoteProjectRepositories
def fetch = { String coords ->
  try { repoSystem.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(coords), repos, null)).artifact.file } catch (ArtifactResolutionException e) { null }
}
def projectBuilder = session.container.lookup(ProjectBuilder)
def pbr = new DefaultProjectBuildingRequest(session.projectBuildingRequest)
pbr.processPlugins = false; pbr.resolveDependencies = false; pbr.validationLevel = 0
def newer = { a, b -> b == null || new ComparableVersion(a.toString()) > new ComparableVersion(b.toString()) }
def norm = { String v -> v?.replaceAll(/[\[\]()\s]/, '')?.split(',')?.find { it } }

// ---- 1. dependency walk
def nodes = new LinkedHashMap(), cons = [:], strict = [:], seeds = [:], queue = new ArrayDeque()
project.dependencyManagement?.dependencies?.each { strict["$it.groupId:$it.artifactId".toString()] = it.version }
project.artifacts.each { seeds["$it.groupId:$it.artifactId".toString()] = it }
def request = { String ga, String v, String scope, String from ->
  v = ga.startsWith('org.jetbrains.kotlin:kotlin-stdlib') ? props['kotlin.version'] : strict[ga] ?: norm(v)
  if (!v) return
  def n = nodes[ga], seed = seeds[ga]
  if (n == null) {
    if (seed && seed.scope != 'test') scope = 'compile'
    nodes[ga] = n = [v: v, scope: scope, from: from]
    [seed?.version, cons[ga]].each { if (it && !strict[ga] && newer(it, n.v)) n.v = it }
    queue << ga
  } else {
    boolean changed = false
    if (!strict[ga] && newer(v, n.v)) { n.v = v; changed = true }
    if (scope == 'compile' && n.scope != 'compile') { n.scope = 'compile'; changed = true }
    if (changed) queue << ga
  }
}
def constrain = { String ga, String v ->
  v = norm(v)
  if (!v || strict[ga] || !newer(v, cons[ga])) return
  cons[ga] = v
  def n = nodes[ga]
  if (n && newer(v, n.v)) { n.v = v; queue << ga }
}
def gradleVersion = { d -> d.version ? (d.version.strictly ?: d.version.requires ?: d.version.prefers) : null }
def score = { at ->
  def p = at['org.jetbrains.kotlin.platform.type'], env = at['org.gradle.jvm.environment']
  int s = (p == 'androidJvm' || env == 'android') ? 4 : (p == null && env == null) ? 3 : (p == 'jvm') ? 2 : -1
  s * 2 + (at['com.android.build.api.attributes.BuildTypeAttr'] in [null, 'release'] ? 1 : 0)
}
def pickVariant = { vars ->
  vars.findAll { it.attributes?.'org.gradle.usage' == 'java-runtime' && it.attributes?.'org.gradle.category' in [null, 'library'] && score(it.attributes) >= 0 }
      .max { score(it.attributes) }
}
def metadata = { String g, String a, String v ->
  def pom = fetch("$g:$a:pom:$v")
  if (!pom) return null
  def module = pom.text.contains('published-with-gradle-metadata') ? fetch("$g:$a:module:$v") : null
  module ? [json: new JsonSlurper().parse(module)] : [model: projectBuilder.build(pom, pbr).project.model]
}
def platformConstraints = { String g, String a, String v ->
  def md = metadata(g, a, norm(v))
  if (md?.json) md.json.variants.findAll { it.attributes?.'org.gradle.category' == 'platform' }*.dependencyConstraints.flatten().findAll().each { constrain("$it.group:$it.module", gradleVersion(it)) }
  else md?.model?.dependencyManagement?.dependencies?.each { constrain("$it.groupId:$it.artifactId", it.version) }
}

project.dependencies.findAll { d -> d.exclusions.any { it.groupId == '*' && it.artifactId == '*' } }.each {
  request("$it.groupId:$it.artifactId", it.version, it.scope == 'test' ? 'test' : 'compile', 'pom.xml')
}
while (queue) {
  String ga = queue.poll(); def n = nodes[ga]; def (g, a) = ga.split(':')
  if (n.done == "$n.v/$n.scope") continue
  n.done = "$n.v/$n.scope".toString()
  def md = metadata(g, a, n.v)
  n.file = null
  if (md == null) { log.warn("android.groovy: $ga:$n.v not found, skipped (asked by $n.from)"); continue }
  if (md.json) {
    def variant = pickVariant(md.json.variants ?: [])
    if (variant == null) { log.debug("android.groovy: no JVM/Android variant in $ga:$n.v"); continue }
    def at = variant['available-at']
    if (at) { request("$at.group:$at.module", at.version, n.scope, ga); continue }
    def url = variant.files?.find { it.url ==~ /.*\.(aar|jar)/ }?.url
    if (url) {
      def ext = url.tokenize('.').last(), stem = url[0..<(url.length() - ext.length() - 1)]
      n.file = [ext, stem.startsWith("$a-$n.v-") ? stem.substring("$a-$n.v-".length()) : '']
    }
    variant.dependencies.each { d ->
      if (d.attributes?.'org.gradle.category' in ['platform', 'enforced-platform']) platformConstraints(d.group, d.module, gradleVersion(d))
      else request("$d.group:$d.module", gradleVersion(d), n.scope, ga)
    }
    variant.dependencyConstraints.each { constrain("$it.group:$it.module", gradleVersion(it)) }
  } else {
    def m = md.model
    if (m.packaging != 'pom') n.file = [m.packaging == 'aar' ? 'aar' : 'jar', '']
    m.dependencyManagement?.dependencies?.each { constrain("$it.groupId:$it.artifactId", it.version) }
    m.dependencies.findAll { it.scope in [null, 'compile', 'runtime'] && !it.optional }.each {
      request("$it.groupId:$it.artifactId", it.version, n.scope, ga)
    }
  }
}

// fetch the walked files, swap AARs for classes.jar (+ libs/*.jar)
def walked = nodes.findAll { k, n -> n.file }
def requests = walked.collect { ga, n -> new ArtifactRequest(new DefaultArtifact("$ga:${n.file[0]}${n.file[1] ? ':' + n.file[1] : ''}:$n.v"), repos, null) }
def results
try { results = repoSystem.resolveArtifacts(rs, requests) } catch (ArtifactResolutionException e) { results = e.results }
def jarHandler = session.container.lookup(ArtifactHandler, 'jar')
def known = null
def refRx = /[@?]\*?android:(?:(\w+)\/)?([\w.]+)/
def unknownRefs = { String s, boolean attrName ->
  def refs = s.findAll(refRx) { all, t, nm -> "${t ?: 'attr'}/$nm".toString() }
  if (attrName) refs += s.findAll(/name="android:([\w.]+)"/) { all, nm -> "attr/$nm".toString() }
  refs.findAll { !known.contains(it) }
}
def dropped = []
def fixRes = { File res ->
  if (known == null) known = ['aapt', 'dump', 'resources', props['android.platform.apk'] ?: '/usr/share/android-framework-res/framework-res.apk'].execute().text
      .findAll(/spec resource \S+ android:(\S+): flags/) { all, nm -> nm } as Set
  res.eachFileRecurse { f ->
    if (!f.name.endsWith('.xml')) return
    def text = f.text
    if (f.parentFile.name.startsWith('values')) {
      text = text.replaceAll(/<id(\s)/, '<item type="id"$1').replace('</id>', '</item>')
      text = text.readLines().findAll { line -> def u = unknownRefs(line, true); if (u) dropped << "$f: $u"; !u }.join('\n')
    } else {
      text = text.replaceAll(/\s+([\w:.]+)\s*=\s*"([^"]*)"/) { all, nm, val ->
        def u = unknownRefs(val, false) + (nm.startsWith('android:') && !known.contains('attr/' + nm.substring(8)) ? [nm] : [])
        if (u) dropped << "$f: $u"
        u ? '' : all
      }
    }
    f.text = text
  }
}
def aars = []
def expand = { String g, String a, String v, String scope, String cls, File f ->
  def mk = { String c, File file -> def x = new org.apache.maven.artifact.DefaultArtifact(g, a, v, scope, 'jar', c ?: null, jarHandler); x.file = file; x.resolved = true; x }
  if (!f.name.endsWith('.aar')) return [mk(cls, f)]
  def d = new File(out, "aar/$g/$a/$v${cls ? '-' + cls : ''}")
  if (!d.directory) {
    new java.util.zip.ZipFile(f).withCloseable { z -> z.entries().each { e -> def t = new File(d, e.name); if (e.directory) t.mkdirs() else { t.parentFile.mkdirs(); t.bytes = z.getInputStream(e).bytes } } }
    if (new File(d, 'res').directory) fixRes(new File(d, 'res'))
  }
  aars << d
  ([new File(d, 'classes.jar')].findAll { it.file }.collect { mk(cls, it) }
      + (new File(d, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.collect { mk("libs-${it.name - '.jar'}", it) } ?: []))
}
def classpath = new LinkedHashSet(), report = []
project.artifacts.each { x ->
  if (nodes["$x.groupId:$x.artifactId"]?.file) return
  def xs = x.file?.name?.endsWith('.aar') ? expand(x.groupId, x.artifactId, x.version, x.scope, x.classifier, x.file) : [x]
  classpath.addAll(xs); xs.each { report << "$it.groupId:$it.artifactId:$it.version $it.scope ${it.file} <- maven" }
}
results.each { r ->
  def ga = "$r.request.artifact.groupId:$r.request.artifact.artifactId".toString(), n = nodes[ga]
  if (!r.resolved) { log.warn("android.groovy: cannot fetch $r.request.artifact (asked by $n.from)"); return }
  def xs = expand(r.artifact.groupId, r.artifact.artifactId, r.artifact.version, n.scope, r.artifact.classifier, r.artifact.file)
  classpath.addAll(xs); xs.each { report << "$ga:$n.v $n.scope ${it.file} <- $n.from" }
}
project.resolvedArtifacts = classpath
out.mkdirs()
new File(out, 'classpath.txt').text = report.join('\n') + '\n'
if (dropped) new File(out, 'dropped-platform-refs.txt').text = dropped.join('\n') + '\n'
log.info("android.groovy: ${classpath.size()} class path entries, ${aars.size()} AARs")

// ---- 2. manifest, assets, aapt
def parse = { File f -> new XmlParser(false, false).parse(f) }
def manifestFile = new File(base, 'src/main/AndroidManifest.xml')
def manifest = parse(manifestFile)
String pkg = manifest.attribute('package')
def clean = { Node root -> root.depthFirst().findAll { it instanceof Node }.each { Node e ->
  e.attributes().keySet().removeAll { it.toString().startsWith('tools:') }
  e.attributes().entrySet().each { it.value = it.value.toString().replace('${applicationId}', pkg) }
} }
def key = { Node e -> "${e.name()}|${e.attribute('android:name')}".toString() }
def merge
merge = { Node dst, Node src -> src.children().findAll { it instanceof Node }.each { Node c ->
  def same = dst.children().find { it instanceof Node && key(it) == key(c) }
  same ? merge(same, c) : dst.append(c)
} }
clean(manifest)
def app = manifest.application[0] ?: manifest.appendNode('application')
def extraPackages = [] as LinkedHashSet, resDirs = []
def assets = new File(out, 'assets'); assets.mkdirs()
def copyTree = { File src, File dst -> if (src.directory) src.eachFileRecurse(groovy.io.FileType.FILES) { f ->
  def t = new File(dst, src.toPath().relativize(f.toPath()).toString()); t.parentFile.mkdirs(); t.bytes = f.bytes
} }
aars.unique().each { File d ->
  def mf = new File(d, 'AndroidManifest.xml')
  if (mf.file) {
    def lib = parse(mf); clean(lib)
    lib.'uses-permission'.each { p -> if (!manifest.'uses-permission'.any { key(it) == key(p) }) manifest.append(p) }
    lib.application.each { merge(app, it) }
    def res = new File(d, 'res'), rtxt = new File(d, 'R.txt')
    if (res.directory) resDirs << res
    if (lib.attribute('package') && (res.directory || rtxt.size() > 0)) extraPackages << lib.attribute('package')
  }
  copyTree(new File(d, 'assets'), assets)
}
copyTree(new File(base, 'src/main/assets'), assets)
def merged = new File(out, 'AndroidManifest.xml')
merged.withPrintWriter('UTF-8') { w -> w.println('<?xml version="1.0" encoding="utf-8"?>'); new XmlNodePrinter(w).print(manifest) }
def rDir = new File(project.build.directory, 'generated-sources/android-r'), apk = new File(out, 'resources.ap_')
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '--no-version-vectors', '-M', merged,
           '-I', props['android.platform.apk'] ?: '/usr/share/android-framework-res/framework-res.apk', '-J', rDir, '-F', apk, '-A', assets]
[new File(base, 'src/main/res'), *resDirs].findAll { it.directory }.each { cmd += ['-S', it] }
extraPackages.remove(pkg)
if (extraPackages) cmd += ['--extra-packages', extraPackages.join(':')]
def proc = cmd*.toString().execute(), err = new StringBuffer()
proc.consumeProcessOutput(err, err)
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$err")
project.addCompileSourceRoot(rDir.path)

// ---- 3. Robolectric: where the merged manifest, resources and assets are
def testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = "android_merged_manifest=$merged\nandroid_merged_assets=$assets\nandroid_resource_apk=$apk\nandroid_custom_package=$pkg\n"

/*
 * One class whose four untyped fields and integer classId mean different things depending on which
 * constructor built it. The roles are: a call queue that moves queued asynchronous calls onto an
 * executor under total and per-host limits, a socket wrapper exposing a source and a sink, a
 * class-data lookup over package-fragment protos, a set of annotation visitors that collect
 * argument values into lists and maps, and a private-key unwrapper. Each method casts the fields
 * to the types its matching constructor stored, and toString and visitEnd branch on classId. The
 * annotation visitors form a chain: visitAnnotation(classId) builds a child instance that points
 * back at its parent, and the child's visitEnd appends its one result to the parent's list.
 */
package okhttp3

import androidx.appcompat.widget.TooltipPopup
import coil.util.ContinuationCallback
import com.google.android.gms.tasks.zzab
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.vtlib.databinding.DialogDrivertraqHistoryChangeBinding
import java.io.IOException
import java.io.InterruptedIOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.PrivateKey
import java.security.ProviderException
import java.util.ArrayDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.spec.SecretKeySpec
import kotlin.io.ByteStreamsKt
import kotlin.ranges.RangesKt
import kotlin.reflect.jvm.internal.`KPropertyNImpl$$Lambda$0`
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.ReflectAnnotationSource
import kotlin.reflect.jvm.internal.impl.load.java.lazy.TypeParameterResolver
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.load.kotlin.MemberSignature
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.builtins.BuiltInsBinaryVersion
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolverImpl
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.constants.AnnotationValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.EnumValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.KClassValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.TypedArrayValue
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassData
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassDataFinder
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.`TypeDeserializer$$Lambda$4`
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager
import kotlin.reflect.jvm.internal.impl.utils.DFS
import net.lingala.zip4j.util.RawIO
import okhttp3.internal._UtilJvmKt
import okhttp3.internal.cache.CacheStrategy
import okhttp3.internal.connection.RealCall
import okhttp3.internal.connection.RealCall.AsyncCall
import okio.Sink
import okio.Socket
import okio.Source
import okio.internal.DefaultSocket
import org.bouncycastle.asn1.ASN1OutputStream
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.cms.jcajce.EnvelopedDataHelper
import org.bouncycastle.operator.OperatorException
import org.bouncycastle.operator.jcajce.OperatorHelper
import sdk.pendo.io.x2.`b$$ExternalSyntheticLambda1`

/**
 * The four Any? fields are reused slots whose types come only from the constructor that filled
 * them, so every reader casts them; a cast to the wrong layout fails with ClassCastException.
 */
class Dispatcher(
    @JvmField var executorServiceOrNull: Any?,
    @JvmField var readyAsyncCalls: Any?,
    @JvmField var runningAsyncCalls: Any?,
    @JvmField var runningSyncCalls: Any?,
    @JvmField var classId: Int,
) : KotlinJvmBinaryClass.AnnotationVisitor,
    KotlinJvmBinaryClass.AnnotationArgumentVisitor,
    KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor,
    ClassDataFinder,
    Socket {
    /**
     * Sets classId 10 so toString delegates to the wrapped socket.
     */
    @Throws(IOException::class)
    public constructor(socket: java.net.Socket) : this(
        classId = 10,
        executorServiceOrNull = socket,
        readyAsyncCalls = null,
        runningAsyncCalls = null,
        runningSyncCalls = null) {
        // The source and sink are built in the body, not in the delegation call, because they take
        // this, which is only usable once the primary constructor has run.
        this.readyAsyncCalls = AtomicInteger()
        this.runningAsyncCalls = DefaultSocket.SocketSource(this)
        this.runningSyncCalls = DefaultSocket.SocketSink(this)
    }

    /**
     * Sets classId 3, which visitEnd uses to store the collected list under the signature; the
     * same strategy object fills two slots because visitAnnotation and visitEnd read it from
     * runningAsyncCalls.
     */
    constructor(strategy: CacheStrategy, signature: MemberSignature) : this(
        classId = 3,
        executorServiceOrNull = signature,
        readyAsyncCalls = null,
        runningAsyncCalls = strategy,
        runningSyncCalls = strategy) {
        // Starts empty; visitEnd stores it only if visitAnnotation has added something to it.
        this.readyAsyncCalls = ArrayList<Any?>()
    }

    /**
     * Sets classId 4 and keeps the popup in two slots: the visit methods forward through
     * executorServiceOrNull, and visitEnd reads readyAsyncCalls. runningAsyncCalls holds the
     * parent visitor that receives the result.
     */
    constructor(
        popup: TooltipPopup,
        parent: Dispatcher,
        annotations: ArrayList<Any?>,) : this(
        classId = 4,
        executorServiceOrNull = popup,
        readyAsyncCalls = popup,
        runningAsyncCalls = parent,
        runningSyncCalls = annotations)

    /**
     * Sets classId 7; runningSyncCalls is assigned by the primary constructor first, so the body
     * can read the descriptor back from it.
     */
    constructor(runningSyncCalls: DeserializedClassDescriptor) : this(
        classId = 7,
        executorServiceOrNull = null,
        readyAsyncCalls = null,
        runningAsyncCalls = null,
        runningSyncCalls = runningSyncCalls) {
        // Keys each enum entry proto by its name, decoded through the descriptor's name resolver;
        // if two entries decode to the same name, associateBy keeps the later one.
        this.executorServiceOrNull = runningSyncCalls.classProto.enumEntry_.associateBy {
            ByteStreamsKt.getName(runningSyncCalls.c.rootView as NameResolver, (it as ProtoBuf.EnumEntry).name_)
        }
        val classDescriptor = this.runningSyncCalls as DeserializedClassDescriptor
        // A memoized function with nullable values, taken from the descriptor's storage manager,
        // so each argument is computed once per storage manager.
        this.readyAsyncCalls = ((classDescriptor.c.rootView_ as CsvOutputGenerator).dataModel as LockBasedStorageManager)
            .createMemoizedFunctionWithNullableValues(ContinuationCallback(9, this, classDescriptor))
        val storageManager = ((this.runningSyncCalls as DeserializedClassDescriptor).c.rootView_ as CsvOutputGenerator)
            .dataModel as LockBasedStorageManager
        // A lazily computed, non-null value under the same storage manager, built after the
        // memoized function.
        this.runningAsyncCalls = LockBasedStorageManager.LockBasedNotNullLazyValue(
            storageManager, `KPropertyNImpl$$Lambda$0`(this, 28))
    }

    /**
     * Sets classId 11, with one helper instance in two slots, an empty map in runningSyncCalls and
     * the key in executorServiceOrNull.
     */
    constructor(privateKey: PrivateKey) : this(
        classId = 11,
        executorServiceOrNull = null,
        readyAsyncCalls = null,
        runningAsyncCalls = null,
        runningSyncCalls =  null) {
        val helper = EnvelopedDataHelper()
        this.readyAsyncCalls = helper
        this.runningAsyncCalls = helper
        this.runningSyncCalls = HashMap<Any?, Any?>()
        this.executorServiceOrNull = privateKey
    }

    /**
     * Sets classId 6 for class lookup: findClassData reads the resolver, the version and the
     * class-source callback from the first three slots.
     */
    constructor(
        fragment: ProtoBuf.PackageFragment,
        nameResolver: NameResolverImpl,
        metadataVersion: BuiltInsBinaryVersion,
        classSource: `TypeDeserializer$$Lambda$4`,
    ) : this(
        classId = 6,
        executorServiceOrNull = nameResolver,
        readyAsyncCalls = metadataVersion,
        runningAsyncCalls = classSource,
        runningSyncCalls = null) {
        // Builds the ClassId-to-proto map that findClassData searches, decoding each class's
        // fqName_ with the resolver stored just above; duplicate ids keep the last proto.
        this.runningSyncCalls = fragment.class__.associateBy {
            ByteStreamsKt.getClassId(this.executorServiceOrNull as NameResolverImpl, (it as ProtoBuf.Class).fqName_)
        }
    }

    /**
     * Every classId except 12 gets the three empty deques that promoteAndExecute and
     * findExistingCallWithHost cast to; with 12 all slots stay null.
     */
    constructor(classId: Int) : this(
        classId = classId,
        executorServiceOrNull = null,
        readyAsyncCalls = null,
        runningAsyncCalls = null,
        runningSyncCalls = null) {
        when (classId) {
            12 -> {}
            else -> {
                this.readyAsyncCalls = ArrayDeque<AsyncCall>()
                this.runningAsyncCalls = ArrayDeque<AsyncCall>()
                this.runningSyncCalls = ArrayDeque<RealCall>()
            }
        }
    }

    /**
     * Sets classId 2; the RawIO slot is created in the body because it needs this.
     */
    constructor(
        components: DialogDrivertraqHistoryChangeBinding?,
        typeParameterResolver: TypeParameterResolver,
        delegateForDefaultTypeQualifiers: Lazy<*>,
    ) : this(
        classId = 2,
        executorServiceOrNull = components,
        readyAsyncCalls = typeParameterResolver,
        runningAsyncCalls = delegateForDefaultTypeQualifiers,
        runningSyncCalls = null) {
        this.runningSyncCalls = RawIO(this, typeParameterResolver)
    }

    /**
     * Sets classId 5; the fresh list in executorServiceOrNull collects every array element that
     * the visit methods add, and visitEnd then turns it into one argument.
     */
    constructor(
        loader: Request,
        name: Name?,
        popup: TooltipPopup,
    ) : this(
        classId = 5,
        executorServiceOrNull = null,
        readyAsyncCalls = loader,
        runningAsyncCalls = name,
        runningSyncCalls = popup) {
        this.executorServiceOrNull = ArrayList<Any?>()
    }

    /**
     * Does at most three things in one pass: retires a finished sync or async call, queues a new
     * async call, then moves ready calls into the running set. Calls chosen under the lock are
     * started or failed after the lock is released, so a callback that re-enters this method
     * cannot deadlock on this.
     */
    fun promoteAndExecute(
        enqueuedCall: AsyncCall? = null,
        finishedCall: RealCall? = null,
        finishedAsyncCall: AsyncCall? = null,
    ) {
        // Read once, before taking the lock, so the whole pass works from one view of whether the
        // executor is shut down.
        val isShutdown = (executorService() as ThreadPoolExecutor).isShutdown
        // The if/else at the end of the block is its value: the collected calls are wrapped by
        // zzab and read back through its zza list.
        val executable = synchronized(this) {
            // A finished call must still be in the running set; removing one twice or one never
            // started throws.
            if (finishedCall != null && !(runningSyncCalls as ArrayDeque<RealCall>).remove(finishedCall)) {
                throw IllegalStateException("Call wasn't in-flight!")
            }
            // The per-host count is decremented before removal, so a call is released even if the
            // removal check then throws.
            if (finishedAsyncCall != null) {
                finishedAsyncCall.callsPerHost.decrementAndGet()
                if (!(runningAsyncCalls as ArrayDeque<AsyncCall>).remove(finishedAsyncCall)) {
                    throw IllegalStateException("Call wasn't in-flight!")
                }
            }
            // The new call adopts the AtomicInteger of any running or ready call to the same host,
            // so all calls to one host share a single count.
            if (enqueuedCall != null) {
                (readyAsyncCalls as ArrayDeque<AsyncCall>).add(enqueuedCall)
                // Share the per-host counter with another call to the same host.
                val existingCall = findExistingCallWithHost(
                    (enqueuedCall.`this$0`.originalRequest.url as HttpUrl).host)
                if (existingCall != null) {
                    enqueuedCall.callsPerHost = existingCall.callsPerHost
                }
            }
            if ((finishedCall != null || finishedAsyncCall != null) &&
                (isShutdown || (runningAsyncCalls as ArrayDeque<AsyncCall>).isEmpty())) {
                (runningSyncCalls as ArrayDeque<RealCall>).isEmpty()
            }
            // Scans the ready queue in FIFO order. With 63 calls running, a ready call whose host
            // count is 5 is skipped and stays queued. The next call, with host count 0, is moved
            // in, which makes 64 running, and the loop then stops.
            if (!isShutdown) {
                val executableCalls = ArrayList<AsyncCall>()
                val iterator = (readyAsyncCalls as ArrayDeque<AsyncCall>).iterator()
                while (iterator.hasNext()) {
                    val asyncCall = iterator.next()
                    // Caps the total running async calls at 64; calls still waiting stay in
                    // readyAsyncCalls for a later pass.
                    if ((runningAsyncCalls as ArrayDeque<AsyncCall>).size >= 64) {
                        break
                    }
                    // Per-host cap of 5; skipped calls keep their queue position rather than
                    // blocking the calls behind them.
                    if (asyncCall.callsPerHost.get() < 5) {
                        iterator.remove()
                        asyncCall.callsPerHost.incrementAndGet()
                        executableCalls.add(asyncCall)
                        (runningAsyncCalls as ArrayDeque<AsyncCall>).add(asyncCall)
                    }
                }
                zzab(executableCalls)
            } else {
                // Once shut down, every ready call is drained so that the loop below can fail each
                // one; none of these calls enters the running set.
                val cancelledCalls = (readyAsyncCalls as ArrayDeque<AsyncCall>).toList()
                (readyAsyncCalls as ArrayDeque<AsyncCall>).clear()
                zzab(cancelledCalls)
            }
        }

        for (i in 0 until executable.zza.size) {
            val asyncCall = executable.zza[i] as AsyncCall
            // Drained calls end their exchanges and report an InterruptedIOException to their
            // callback, with no finish step, because they were never counted as running.
            if (isShutdown) {
                val ioException = InterruptedIOException("executor rejected")
                ioException.initCause(null)
                val call = asyncCall.`this$0`
                call.`noMoreExchanges$okhttp`(ioException)
                asyncCall.responseCallback.onFailure(call, ioException)
            } else {
                val executorService = executorService()
                val call = asyncCall.`this$0`
                // On success, continue skips the cleanup below. A rejection is reported to the
                // callback and then cleaned up. Any other throwable is cleaned up and rethrown.
                try {
                    try {
                        (executorService as ThreadPoolExecutor).execute(asyncCall)
                        continue
                    } catch (e: RejectedExecutionException) {
                        val ioException = InterruptedIOException("executor rejected")
                        ioException.initCause(e)
                        val rejectedCall = asyncCall.`this$0`
                        rejectedCall.`noMoreExchanges$okhttp`(ioException)
                        asyncCall.responseCallback.onFailure(rejectedCall, ioException)
                    }
                } catch (e: Throwable) {
                    // Reentry as a finished async call removes it from the running set and frees
                    // its host slot, so a failed start does not leak capacity.
                    call.client.dispatcher.promoteAndExecute(finishedAsyncCall = asyncCall)
                    throw e
                }
                // Reached only after a RejectedExecutionException, once the callback has been told
                // of the failure.
                call.client.dispatcher.promoteAndExecute(finishedAsyncCall = asyncCall)
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one executor.
     */
    @Synchronized
    fun executorService(): ExecutorService {
        if (executorServiceOrNull as ThreadPoolExecutor? == null) {
            // The pool has no core threads, no fixed thread limit and a 60-second idle timeout.
            // Because a SynchronousQueue holds no tasks, each execute hands the call straight to
            // an idle thread or a new one; the real concurrency limits are the checks in
            // promoteAndExecute.
            val name = _UtilJvmKt.okHttpName + " Dispatcher"
            // @formatter:off
            executorServiceOrNull = ThreadPoolExecutor(0, Int.MAX_VALUE, 60,
                TimeUnit.SECONDS, SynchronousQueue(), `b$$ExternalSyntheticLambda1`(1, name, false))
            // @formatter:on
        }
        return executorServiceOrNull as ThreadPoolExecutor
    }

    /**
     * Returns null when the id is not in the fragment's map; otherwise it passes the id to the
     * stored class-source callback and pairs the proto with the resolver and version.
     */
    override fun findClassData(classId: ClassId): ClassData? {
        val proto = (runningSyncCalls as MutableMap<ClassId, ProtoBuf.Class>)[classId] ?: return null
        (runningAsyncCalls as `TypeDeserializer$$Lambda$4`).invoke(classId)
        // The source is always SourceElement.NO_SOURCE, since the fragment map carries no source
        // information.
        return ClassData(
            (this.executorServiceOrNull as NameResolverImpl),
            proto,
            (this.readyAsyncCalls as BuiltInsBinaryVersion),
            SourceElement.NO_SOURCE)
    }

    /**
     * Searches running calls before ready ones and returns the first call whose request host is an
     * exact string match, or null if there is none.
     */
    fun findExistingCallWithHost(host: String): AsyncCall? {
        for (existingCall in (runningAsyncCalls as ArrayDeque<AsyncCall>)) {
            if ((existingCall.`this$0`.originalRequest.url as HttpUrl).host == host) {
                return existingCall
            }
        }
        for (existingCall in (readyAsyncCalls as ArrayDeque<AsyncCall>)) {
            if ((existingCall.`this$0`.originalRequest.url as HttpUrl).host == host) {
                return existingCall
            }
        }
        return null
    }

    /**
     * Unwraps a asymmetrically wrapped key.
     */
    @Throws(OperatorException::class)
    fun generateUnwrappedKey(
        keyAlgorithm: AlgorithmIdentifier,
        bytes: ByteArray,
    ): ASN1OutputStream {
        // Each slot is cast to the type this method needs: the algorithm parameters, the operator
        // helper, the private key, and the map passed when creating the wrapper.
        val parameters =
            (executorServiceOrNull as AlgorithmIdentifier)
        val helper = readyAsyncCalls as OperatorHelper
        val privateKey = runningSyncCalls as PrivateKey
        var secret: Key? = null
        var cipherText: ByteArray = bytes
        var keyEnc: Cipher
        try {
            val inCipher =
                helper.createAsymmetricWrapper(
                    parameters.algorithm,
                    runningAsyncCalls as HashMap<Any?, Any?>)
            keyEnc = inCipher
            // A null result means the cipher is initialised without parameters in both the unwrap
            // and the decrypt step.
            val algParams = helper.createAlgorithmParameters(parameters)
            try {
                try {
                    // Each failure of the unwrap attempt is caught, including InvalidKeyException,
                    // which is a GeneralSecurityException. secret then stays null, and the direct
                    // decrypt below runs instead.
                    if (algParams != null) {
                        keyEnc.init(Cipher.UNWRAP_MODE, privateKey, algParams)
                    } else {
                        keyEnc.init(Cipher.UNWRAP_MODE, privateKey)
                    }
                    secret = keyEnc.unwrap(
                        cipherText, OperatorHelper.getKeyAlgorithmName(keyAlgorithm.algorithm),
                        Cipher.SECRET_KEY)
                } catch (e: GeneralSecurityException) {
                    // continue
                } catch (e: IllegalStateException) {
                    // continue
                } catch (e: UnsupportedOperationException) {
                    // continue
                } catch (e: ProviderException) {
                    // continue
                }

                // If this direct decrypt fails, it is not caught in the inner catch list; its
                // InvalidKeyException and the others are rethrown as OperatorException.
                if (secret == null) {
                    // Unwrapping failed, so decrypt the wrapped key directly.
                    if (algParams != null) {
                        keyEnc.init(Cipher.DECRYPT_MODE, privateKey, algParams)
                    } else {
                        keyEnc.init(Cipher.DECRYPT_MODE, privateKey)
                    }
                    cipherText = keyEnc.doFinal(cipherText)
                    // Wraps the raw decrypted bytes under the key algorithm's OID string; nothing
                    // checks the key length.
                    secret = SecretKeySpec(cipherText, keyAlgorithm.algorithm.identifier)
                }
                // The result is returned in an ASN1OutputStream, held in its os field.
                val stream = ASN1OutputStream()
                stream.os = secret.encoded ?: secret
                return stream
            } catch (e: InvalidKeyException) {
                // The inner and outer catch lists map the same four checked exceptions to messages
                // with the same prefixes. The outer list also covers failures while creating the
                // wrapper and the algorithm parameters.
                throw OperatorException("key invalid: " + e.message, e)
            } catch (e: IllegalBlockSizeException) {
                throw OperatorException("illegal blocksize: " + e.message, e)
            } catch (e: BadPaddingException) {
                throw OperatorException("bad padding: " + e.message, e)
            } catch (e: InvalidAlgorithmParameterException) {
                throw OperatorException("invalid algorithm parameters: " + e.message, e)
            }
        } catch (e: InvalidKeyException) {
            throw OperatorException("key invalid: " + e.message, e)
        } catch (e: IllegalBlockSizeException) {
            throw OperatorException("illegal blocksize: " + e.message, e)
        } catch (e: BadPaddingException) {
            throw OperatorException("bad padding: " + e.message, e)
        } catch (e: InvalidAlgorithmParameterException) {
            throw OperatorException("invalid algorithm parameters: " + e.message, e)
        }
    }

    /**
     * Returns the sink the socket constructor created; on other layouts the cast fails.
     */
    override val sink: Sink
        get() = runningSyncCalls as Sink

    /**
     * Returns the source the socket constructor created.
     */
    override val source: Source
        get() = runningAsyncCalls as Source

    /**
     * Walks up the parent chain held in executorServiceOrNull, returning true at the first level
     * whose readyAsyncCalls equals descriptor and false when the chain ends. With a chain C→B→A
     * where A holds the descriptor, the call on C recurses through B to A and returns true.
     */
    fun isRecursion(descriptor: TypeAliasDescriptor): Boolean {
        if ((readyAsyncCalls as TypeAliasDescriptor) != descriptor) {
            val parent = executorServiceOrNull as Dispatcher?
            if (parent == null || !parent.isRecursion(descriptor)) {
                return false
            }
        }
        return true
    }

    /**
     * Only instances with classId 10 show the wrapped socket's text; all others use the default
     * Object text.
     */
    override fun toString(): String {
        return when (classId) {
            10 -> {
                (executorServiceOrNull as java.net.Socket).toString()
            }
            else -> {
                super.toString()
            }
        }
    }

    /**
     * These visit methods forward unchanged to the popup in executorServiceOrNull, so they work
     * only on instances built around a popup.
     */
    override fun visit(name: Name?, value: Any?) {
        (executorServiceOrNull as TooltipPopup).visit(name, value)
    }

    override fun visitAnnotation(classId: ClassId, name: Name): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
        return (executorServiceOrNull as TooltipPopup).visitAnnotation(classId, name)
    }

    override fun visitArray(name: Name): KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor? {
        return (executorServiceOrNull as TooltipPopup).visitArray(name)
    }

    override fun visitClassLiteral(name: Name, value: ClassLiteralValue) {
        (executorServiceOrNull as TooltipPopup).visitClassLiteral(name, value)
    }

    /**
     * Chooses how to finish by classId: 3 stores the collected list in a cache map, 4 passes its
     * single annotation up to the parent, and every other value is treated as an array argument.
     */
    override fun visitEnd() {
        when (classId) {
            // Empty lists are not stored, so a signature with no annotations gets no map entry.
            3 -> {
                (readyAsyncCalls as ArrayList<Any?>)
                    .takeUnless { it.isEmpty() }
                    ?.let { result ->
                        ((runningAsyncCalls as CacheStrategy).cacheResponse as MutableMap<MemberSignature, Any?>)
                            .put(executorServiceOrNull as MemberSignature, result)
                    }
            }
            // single() throws unless exactly one annotation was collected into the list shared
            // with loadAnnotation.
            4 -> {
                (readyAsyncCalls as TooltipPopup).visitEnd()
                ((runningAsyncCalls as Dispatcher).executorServiceOrNull as ArrayList<Any?>)
                    .add(AnnotationValue((runningSyncCalls as ArrayList<*>).single() as AnnotationDescriptor))
            }
            else -> {
                // These casts expect the layout of the (Request, Name?, TooltipPopup) constructor;
                // with a null name the collected elements are dropped.
                val popup = runningSyncCalls as TooltipPopup
                val name = runningAsyncCalls as Name?
                val elements = executorServiceOrNull as ArrayList<Any?>
                if (name != null) {
                    // A parameter found on the annotation class gets a TypedArrayValue of the
                    // compacted elements and the parameter's type, replacing any earlier value for
                    // that name.
                    val parameter = RangesKt.getAnnotationParameterByName(name, popup.mLayoutParams as ClassDescriptor)
                    if (parameter != null) {
                        val arguments = popup.mContentView as HashMap<Name, Any?>
                        val values = DFS.compact(elements)
                        val type = parameter.type
                        arguments[name] = TypedArrayValue(values, type)
                    } else if ((popup.mMessageView as Request)
                            .isImplicitRepeatableContainer(popup.mTmpDisplayFrame as ClassId)
                        && name.asString() == "value") {
                        // Annotations collected through an implicit repeatable container.
                        val annotationValues = elements.filterIsInstance<AnnotationValue>()
                        // Non-annotation elements are dropped by the filter; each remaining
                        // annotation descriptor is appended to the popup's list.
                        val annotations = popup.mTmpAnchorPos as MutableList<Any?>
                        for (value in annotationValues) {
                            annotations.add(value.value as AnnotationDescriptor)
                        }
                    }
                }
            }
        }
    }

    override fun visitEnum(name: Name, enumClassId: ClassId, enumEntryName: Name) {
        (executorServiceOrNull as TooltipPopup).visitEnum(name, enumClassId, enumEntryName)
    }

    /**
     * Builds a per-parameter key by appending "@" and the index to the method signature; for
     * example, signature "f(I)V" with index 0 gives "f(I)V@0".
     */
    fun visitParameterAnnotation(
        index: Int,
        classId: ClassId,
        source: ReflectAnnotationSource,
    ): TooltipPopup? {
        val signature = MemberSignature((executorServiceOrNull as MemberSignature).signature + "@" + index)
        val cachedAnnotationParameters = runningSyncCalls as CacheStrategy
        val cache = cachedAnnotationParameters.cacheResponse as HashMap<Any?, Any?>
        // Gets the cached list for this key or creates one, so repeated annotations on the same
        // parameter add to one list.
        var list = cache[signature] as MutableList<Any?>?
        if (list == null) {
            list = ArrayList()
            cache[signature] = list
        }

        // The loader adds into that shared list; the returned visitor may be null, which skips the
        // annotation.
        return (cachedAnnotationParameters.networkRequest as Request).loadAnnotationIfNotSpecial(classId, source, list)
    }

    /**
     * Converts the raw value into a constant via the stored Request and argument name before
     * adding it to the element list.
     */
    override fun visit(value: Any?) {
        val transformedValue = Request.`_access$createConstant`(
            readyAsyncCalls as Request, runningAsyncCalls as Name?, value)
        (executorServiceOrNull as ArrayList<Any?>).add(transformedValue)
    }

    /**
     * Loads method-level annotations into the list that visitEnd later caches under the signature.
     */
    override fun visitAnnotation(
        classId: ClassId, source: ReflectAnnotationSource,
    ): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
        return ((runningAsyncCalls as CacheStrategy).networkRequest as Request)
            .loadAnnotationIfNotSpecial(classId, source, readyAsyncCalls as ArrayList<Any?>)
    }

    /**
     * Each class literal becomes a normal-class KClassValue element.
     */
    override fun visitClassLiteral(value: ClassLiteralValue) {
        (executorServiceOrNull as ArrayList<Any?>).add(
            KClassValue(KClassValue.Value.NormalClass(value)))
    }

    /**
     * Each enum constant becomes an EnumValue element that names its class and entry.
     */
    override fun visitEnum(enumClassId: ClassId, enumEntryName: Name) {
        (executorServiceOrNull as ArrayList<Any?>).add(
            EnumValue(enumClassId, enumEntryName))
    }

    /**
     * The nested annotation is built into a new list, and the child visitor returned here moves
     * that list's single annotation into this instance's element list when it ends.
     */
    override fun visitAnnotation(classId: ClassId): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
        val result = ArrayList<Any?>()
        val popup = (readyAsyncCalls as Request)
            .loadAnnotation(classId, SourceElement.NO_SOURCE, result)
        // The popup that loadAnnotation returns fills two slots of the child, which then forwards
        // visits to it and ends it first in its own visitEnd.
        return Dispatcher(popup, this, result)
    }

}

/*
 * A closure that takes one string, splits it on ";" and runs a new inner closure over each part.
 * The inner closure gets this closure as its owner and shares its this-object, so any property it
 * sets resolves through the same chain. Call sites are held in a static SoftReference and rebuilt
 * whenever the collector has cleared it.
 */
package zennenix.dailygammon;

import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class DailyGammon$_doLogin_closure1 extends Closure implements GeneratedClosure
{
	private static ClassInfo $staticClassInfo;
	public static transient boolean __$stMC;
	private static SoftReference $callSiteArray;

	static
	{
		__$swapInit();
	}

	public DailyGammon$_doLogin_closure1(Object _outerInstance, Object _thisObject)
	{
		super(_outerInstance, _thisObject);
		DailyGammon$_doLogin_closure1.$getCallSiteArray();
	}

	public Object doCall(Object p) throws Throwable
	{
		CallSite[] arrcallSite = DailyGammon$_doLogin_closure1.$getCallSiteArray();
		// The result of split is the collection of parts that each walks; with no ";" present
		// there is a single part, the whole string.
		Object r = arrcallSite[ 0 ].call(p, ";");
		// Groovy's each returns the collection it walked, so the caller gets the split parts, not
		// the inner closure's results.
		return arrcallSite[ 1 ].call(r, new DailyGammon$_doLogin_closure1_closure4(this, this.getThisObject()));
	}

	public Object doCall() throws Throwable
	{
		CallSite[] arrcallSite = DailyGammon$_doLogin_closure1.$getCallSiteArray();
		// Wrapping null as Object makes dynamic dispatch select doCall(Object), so calling with no
		// argument behaves like calling with null.
		return arrcallSite[ 2 ].callCurrent(this, ScriptBytecodeAdapter.createPojoWrapper(null, Object.class));
	}

	protected MetaClass $getStaticMetaClass()
	{
		if ( this.getClass() != DailyGammon$_doLogin_closure1.class )
			return ScriptBytecodeAdapter.initMetaClass(this);
		ClassInfo info = $staticClassInfo;
		if ( info == null )
		{
			$staticClassInfo = info = ClassInfo.getClassInfo(this.getClass());
		}
		return info.getMetaClass();
	}

	public static void __$swapInit()
	{
		$getCallSiteArray();
		// Builds the array once and then drops it, so the first real lookup creates a fresh one.
		$callSiteArray = null;
	}

	private static void $createCallSiteArray_1(String[] arrstring)
	{
		arrstring[ 0 ] = "split";
		arrstring[ 1 ] = "each";
		arrstring[ 2 ] = "doCall";
	}

	private static CallSiteArray $createCallSiteArray()
	{
		String[] arrstring;
		$createCallSiteArray_1(arrstring = new String[ 3 ]);
		return new CallSiteArray(DailyGammon$_doLogin_closure1.class, arrstring);
	}

	private static CallSite[] $getCallSiteArray()
	{
		CallSiteArray array;
		// The soft reference may be cleared under memory pressure; the array is then rebuilt from
		// the name table.
		if ( $callSiteArray == null || (array = (CallSiteArray) $callSiteArray.get()) == null )
		{
			array = $createCallSiteArray();
			$callSiteArray = new SoftReference(array);
		}
		return array.array;
	}

}

/*
 * Screen base that binds its layout to a ViewBinding found by reflection. onCreate sets the layout
 * by id and calls the static bind of the subclass's second type argument on the layout's root. It
 * then runs initView and initDataObserver in that order, so both can use mDataBinding.
 */
package com.obsadex.play.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import com.cssq.base.base.BaseViewModel
import java.lang.reflect.ParameterizedType

abstract class BusinessBaseActivity<VM : BaseViewModel<*>, DB : ViewBinding> : ComponentActivity() {

    protected lateinit var mDataBinding: DB

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initDataObserver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        val root = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // Only a direct subclass with concrete type arguments passes this cast.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        @Suppress("UNCHECKED_CAST")
        mDataBinding = bindingClass.getMethod("bind", View::class.java).invoke(null, root) as DB
        initView()
        initDataObserver()
    }

    fun showToast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
